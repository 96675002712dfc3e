/*
 * Drives the older board pages in a browser through page objects bound from the host's tested
 * product. One test switches the planning board's groupings and locates its parts, and another
 * sets the issues per page through the user preferences dialog. Others change data over REST and
 * check it in the page after a load: an issue placed in a version, a new version's figures on the
 * chart board, and a new user in the new card dialog's assignee suggestions. There is no shared
 * setup; tests that change data restore the host themselves first.
 */
package com.atlassian.webdriver.greenhopper.classic.page;

import com.atlassian.functest.greenhopper.UserController;
import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.VersionsClient;
import com.atlassian.functest.greenhopper.rest.internal.model.version.VersionModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.greenhopper.classic.component.menu.GroupMenu.GroupType;
import com.atlassian.webdriver.greenhopper.classic.dialog.UserPreferencesDialog;
import com.atlassian.webdriver.greenhopper.classic.dialog.create.CreateCardAssigneeField;
import com.atlassian.webdriver.greenhopper.classic.dialog.create.CreateCardDialog;
import com.atlassian.webdriver.greenhopper.data.KeyboardShortcut;
import com.atlassian.webdriver.greenhopper.page.VersionBoardPage;
import com.atlassian.webdriver.greenhopper.util.MarkupNotFoundException;

import java.io.IOException;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

import standin.host.TestHost;

import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertOk;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntil;
import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Classic boards: the planning board's groupings, menus, parts, cards under their versions, user preferences and new card
 * dialog with the host's users; the task and chart boards (a version's figures); the classic project configuration.
 */
public class ClassicBoardsJobTest
{
    /**
     * One tested product and page binder for all tests; every page is bound through it.
     */
    private final JiraTestedProduct jira = TestHost.jira();
    private final PageBinder binder = jira.getPageBinder();

    @Test
    public void planningBoardSwitchesGroupingsAndShowsItsParts()
    {
        final PlanningBoardPage board = binder.navigateToAndBind(PlanningBoardPage.class);
        assertEquals(GroupType.VERSION, board.getGroupMenu().getSelectedGroupType());
        // The board already groups by version, so asking for the version board returns the same
        // page object rather than a new one.
        assertSame(board, board.gotoVersionBoard());
        final PlanningBoardPage byAssignee = board.gotoAssigneeBoard();
        assertNotSame(board, byAssignee);
        assertEquals(GroupType.ASSIGNEE, byAssignee.getGroupMenu().getSelectedGroupType());
        assertEquals(GroupType.PROJECT_OVERVIEW, byAssignee.gotoProjectOverviewBoard().getGroupMenu().getSelectedGroupType());
        // This board offers no component grouping, so looking it up fails.
        assertThrows(MarkupNotFoundException.class, byAssignee::gotoComponentBoard);
        // These getters are called only for locating each part; no returned value is checked.
        byAssignee.getBoardTypeMenu();
        byAssignee.getColumn();
        byAssignee.getCardList();
        byAssignee.getQuickFilters();
        // The legend is toggled through the tools menu before it is looked up.
        byAssignee.getToolsMenu().toggleLegend();
        byAssignee.getLegend();
    }

    @Test
    public void userPreferencesSetTheIssuesPerPage() throws IOException
    {
        TestHost.host().restore();
        final PlanningBoardPage board = binder.navigateToAndBind(PlanningBoardPage.class);
        final UserPreferencesDialog preferences = board.getToolsMenu().showUserPreferencesDialog();
        // Zero issues per page is refused: after saving, the field error popup is found, and the
        // dialog stays open for the next try.
        preferences.openPlanningBoardTab().setIssuesPerPage(0);
        preferences.clickSave();
        board.getFieldErrorPopup();
        preferences.openPlanningBoardTab().setIssuesPerPage(2);
        preferences.clickSave();
        // Only displayed cards are counted, so the result shows the page limit and not how many
        // cards the markup holds.
        assertEquals(2, jira.getTester().getDriver().findElements(By.cssSelector("#gh-issues .gh-card")).stream().filter(WebElement::isDisplayed).count());
        binder.navigateToAndBind(PlanningBoardPage.class);
        // After a fresh load the page still shows two cards, so the preference was stored.
        assertEquals(2, jira.getTester().getDriver().findElements(By.cssSelector("#gh-issues .gh-card")).stream().filter(WebElement::isDisplayed).count());
    }

    @Test
    public void planningBoardShowsACardUnderItsVersionAfterAReload() throws IOException
    {
        TestHost.host().restore();
        new ClientUtils(new TestKitLocalEnvironmentData()).addIssueToVersion("SCRUM-4", 10001L);
        binder.navigateToAndBind(PlanningBoardPage.class);
        // The selector finds the card only inside that version's container, so one match means the
        // issue shows under its version.
        assertEquals(1, jira.getTester().getDriver().findElements(By.cssSelector("#version-10001 #card-SCRUM-4")).size());
    }

    @Test
    public void chartBoardCountsTheIssuesOfAVersionMadeOverRest() throws IOException
    {
        TestHost.host().restore();
        TestKitLocalEnvironmentData environment = new TestKitLocalEnvironmentData();
        VersionModel version = new VersionModel();
        version.projectId = 10000L;
        version.name = "Version 3.0";
        // assertOk checks the create response and hands back its body, whose id places the issue
        // in the new version.
        new ClientUtils(environment).addIssueToVersion("SCRUM-4", assertOk(new VersionsClient(environment).postVersion(version)).id);
        binder.navigateToAndBind(ChartBoardPage.class);
        PageElementFinder finder = InjectingTestedProducts.asInjectionContext(jira).getInstance(PageElementFinder.class);
        // The chart text is polled until it contains the version's figures rather than read once.
        waitUntil(finder.find(By.id("gh-chart")).timed().getText(), containsString("Version 3.0: 0 of 1 issues done"));
    }

    @Test
    public void newCardDialogSuggestsAUserMadeOverRest()
    {
        new UserController(new TestKitLocalEnvironmentData()).createUser("carl");
        // The dialog is opened by keyboard shortcut from the version board, then bound through the
        // planning board page.
        binder.navigateToAndBind(VersionBoardPage.class).typeKeyboardShortcut(KeyboardShortcut.CREATE_ISSUE);
        final CreateCardDialog dialog = binder.bind(PlanningBoardPage.class).openCreateCardDialog();
        final CreateCardAssigneeField assignee = dialog.getAssigneeField();
        // Typing waits until a suggestion can be selected, and Enter picks it; both the shown text
        // and the stored value must be the new user.
        assignee.typeAndWaitForSelect("ca");
        assignee.type(Keys.ENTER);
        assertEquals("carl", assignee.getText());
        assertEquals("carl", assignee.getValue());
        dialog.clickCreateClose();
        assertFalse(jira.getTester().getDriver().findElement(By.id("gh-dialog-new")).isDisplayed());
    }

    @Test
    public void taskAndChartBoardsAndTheProjectConfiguration()
    {
        final TaskBoardPage task = binder.navigateToAndBind(TaskBoardPage.class);
        task.getBoardTypeMenu();
        task.getQuickFilters();
        task.getToolsMenu();
        final WebElement board = jira.getTester().getDriver().findElement(By.id("gh-taskboard"));
        // The issue's current status name is read over REST, so the test follows whatever status
        // the restored data gives it.
        final Object status = ((Map<?, ?>) new IssueClient(new TestKitLocalEnvironmentData()).get("SCRUM-3").fields.get("status")).get("name");
        // The status name's position among the table headers gives its column; if no header
        // matches, the index is -1.
        final int column = board.findElements(By.tagName("th")).stream().map(WebElement::getText).collect(Collectors.toList()).indexOf(status);
        // XPath positions start at one, so index 2 becomes td[3]. An index of -1 becomes td[0],
        // which matches nothing and fails the check.
        assertTrue(board.findElements(By.xpath(".//td[" + (column + 1) + "]")).stream().anyMatch(cell -> cell.getText().contains("SCRUM-3")));
        binder.navigateToAndBind(ChartBoardPage.class);
        final ProjectConfigPage configuration = binder.navigateToAndBind(ProjectConfigPage.class);
        configuration.getProjectConfigurationTabs();
        configuration.getQuickFilters();
    }
}
