/*
 * Checks board management, each test starting from a restored host: the board list with its text,
 * type and recent filters, row actions that open, configure and copy a board, the create-board
 * wizard, boards made from a preset or a saved filter, and the create-project dialog. The names
 * helper turns list rows into ordered names, so list assertions check both which boards show and
 * their order.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.functest.greenhopper.UserController;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.greenhopper.component.rapid.management.RapidViewList;
import com.atlassian.webdriver.greenhopper.component.rapid.management.RapidViewListRow;
import com.atlassian.webdriver.greenhopper.data.User;
import com.atlassian.webdriver.greenhopper.dialog.ChooseRapidViewPresetDialog;
import com.atlassian.webdriver.greenhopper.dialog.CreateAdvancedViewDialog;
import com.atlassian.webdriver.greenhopper.dialog.CreateBoardDialog;
import com.atlassian.webdriver.greenhopper.dialog.createproject.CreateProjectDialogProjectType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;

import standin.host.TestHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 11: the list of boards, the create-board wizard, boards from presets and filters, and a project with its board.
 */
public class ManageBoardsJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();

    @Before
    public void restore() throws IOException
    {
        TestHost.host().restore();
    }

    @Test
    public void listsAndFiltersBoards()
    {
        ManageRapidViewsPage page = binder.navigateToAndBind(ManageRapidViewsPage.class);
        assertTrue(page.hasRapidViews());
        assertTrue(page.isShowingAllBoards());
        RapidViewListRow kan = page.getRapidViewList().getRowByViewName("KAN board");
        assertEquals(User.ADMIN, kan.getOwner());
        assertEquals("Filter for KAN board", kan.getSavedFilterName());

        // The text "scr" leaves SCRUM board as the only match.
        page.filterByText("scr");
        assertEquals(asList("SCRUM board"), names(page.getRapidViewList()));
        page.clearTextFilter();
        // Toggling the kanban type filter once limits the list to KAN board; toggling it again
        // turns the filter off.
        page.toggleTypeFilter(ManageRapidViewsPage.KANBAN_TYPE);
        assertEquals(asList("KAN board"), names(page.getRapidViewList()));
        page.toggleTypeFilter(ManageRapidViewsPage.KANBAN_TYPE);
        page.filterByText("sales");
        // "sales" matches no board, so the list is empty.
        assertTrue(page.getRapidViewList().isEmpty());
        page.clearTextFilter();
        assertEquals(asList("SCRUM board", "KAN board"), names(page.getRapidViewList()));

        // The recent list shows only SCRUM board, which differs from the full list checked just
        // above.
        assertTrue(page.hasRecentRapidViews());
        page.showRecentRapidViews();
        assertFalse(page.isShowingAllBoards());
        assertEquals(asList("SCRUM board"), names(page.getRapidViewList()));
        page.showAllRapidViews();
        assertTrue(page.isShowingAllBoards());
    }

    @Test
    public void rowsOpenConfigureAndCopyTheirBoards()
    {
        ManageRapidViewsPage page = binder.navigateToAndBind(ManageRapidViewsPage.class);
        assertEquals("KAN board", page.getRapidViewList().getRowByViewName("KAN board").view().getBoardName());
        // Each row action leaves the list page, so the page is opened and bound again before the
        // next row is used.
        page = binder.navigateToAndBind(ManageRapidViewsPage.class);
        assertEquals("KAN board", page.getRapidViewList().getRowByViewName("KAN board").edit().getCurrentViewName());
        page = binder.navigateToAndBind(ManageRapidViewsPage.class);
        // Copying opens the configuration of a new board named with "Copy of " before the source
        // name.
        assertEquals("Copy of SCRUM board", page.getRapidViewList().getRowByViewName("SCRUM board").copy().getCurrentViewName());
    }

    @Test
    public void wizardCreatesAProjectWithItsBoard()
    {
        CreateBoardDialog wizard = binder.navigateToAndBind(ManageRapidViewsPage.class).startCreateBoard();
        wizard.chooseKanban();
        wizard.chooseNewProjectAndBoard();
        // The board takes the project key, "SHELF" giving "SHELF board".
        assertEquals("SHELF board", wizard.enterProjectName("Shelves", "SHELF").complete().getBoardName());

        wizard = binder.navigateToAndBind(ManageRapidViewsPage.class).startCreateBoard();
        wizard.chooseSampleScrum();
        assertEquals("DEMO board", wizard.enterProjectName("Demo", "DEMO").complete().getBoardName());
        // The list holds the two restored boards followed by the new ones in the order they were
        // created.
        assertEquals(asList("SCRUM board", "KAN board", "SHELF board", "DEMO board"), names(binder.navigateToAndBind(ManageRapidViewsPage.class).getRapidViewList()));
    }

    @Test
    public void boardsAreMadeFromPresetsAndFilters()
    {
        RapidBoardPage board = binder.navigateToAndBind(RapidBoardPage.class, 2L);
        board.getViewActions().open().getView().find(By.className("js-view-action-create")).click();
        // Both projects are added and the Scrum one removed again, leaving Kanban project; the
        // submit waits until its button is enabled.
        RapidBoardPage parts = binder.bind(ChooseRapidViewPresetDialog.class).presetsTab().kanban().setName("Parts")
                .addProject("Scrum project").addProject("Kanban project").removeProject("Scrum project")
                .waitSubmitButtonEnabled().submit();
        assertEquals("Parts", parts.getBoardName());

        parts.getViewActions().open().getView().find(By.className("js-view-action-create")).click();
        CreateAdvancedViewDialog advanced = binder.bind(ChooseRapidViewPresetDialog.class).advancedTab();
        assertNull(advanced.getError());
        // The submit button stays disabled until a saved filter is chosen; submitting without a
        // name must raise the error checked next.
        advanced.waitSubmitButtonDisabled().selectSavedFilter("Filter for SCRUM board").waitSubmitButtonEnabled().submitExpectingError();
        assertEquals("The board needs a name.", advanced.getError());
        advanced.setName("Sign-in");
        assertEquals("Sign-in", advanced.submit().getCurrentViewName());
    }

    @Test
    public void projectDialogCreatesAProjectWithItsBoard()
    {
        // The user is created so it can be entered as project lead.
        new UserController(new TestKitLocalEnvironmentData()).createUser("carl");
        binder.navigateToAndBind(ManageRapidViewsPage.class);
        TestHost.jira().getTester().getDriver().findElement(By.id("project_template_create_link")).click();
        RapidBoardPage board = binder.bind(CreateProjectDialogProjectType.class).createProjectWithTemplate(CreateProjectDialogProjectType.ProjectTemplate.SCRUM)
                .clickNext().submit().setName("Billing").setKey("BILL").setLead("carl").submit();
        assertEquals("BILL board", board.getBoardName());
    }

    /**
     * Names are collected in row order, which the assertions depend on.
     */
    private static List<String> names(RapidViewList list)
    {
        List<String> names = new ArrayList<String>();
        for (RapidViewListRow row : list.getRows())
        {
            names.add(row.getName());
        }
        return names;
    }
}
