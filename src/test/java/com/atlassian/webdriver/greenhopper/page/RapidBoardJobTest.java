/*
 * Drives an agile board in a browser through page objects bound by one shared PageBinder, and
 * checks what each page shows against data read back over REST clients. A @Before hook restores
 * the host's data before every test, so the tests that open board 1 under the project key "SCRUM",
 * count the boards or expect board 99 to be absent all rest on that restored state. The longest
 * test builds its own project, board, epic, version and sprint over REST, acts on the page, then
 * confirms each change both over REST and after a reload. Two helpers support these checks:
 * eventually polls a supplier until it returns an expected value, and keys reduces a list of cards
 * to their issue keys in page order.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.PlanningModeClient;
import com.atlassian.functest.greenhopper.rest.internal.client.ProjectControl;
import com.atlassian.functest.greenhopper.rest.internal.client.RapidViewClient;
import com.atlassian.functest.greenhopper.rest.internal.client.SprintClient;
import com.atlassian.functest.greenhopper.rest.internal.client.VersionsClient;
import com.atlassian.functest.greenhopper.rest.internal.client.WorkClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidView;
import com.atlassian.functest.greenhopper.rest.internal.model.board.WorkData.ColumnsData.ColumnEntry;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.functest.greenhopper.rest.internal.model.version.VersionModel;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.greenhopper.component.BoardPicker;
import com.atlassian.webdriver.greenhopper.component.GlobalSidebar;
import com.atlassian.webdriver.greenhopper.component.ScopeFilterDropdown;
import com.atlassian.webdriver.greenhopper.component.rapid.board.RapidBoard;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.BacklogIssue;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.Sprint;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.Charts;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.ReportMode;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.SprintReportView;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.Pool;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkIssue;
import com.atlassian.webdriver.greenhopper.dialog.ReleaseIssuesDialog;
import com.atlassian.webdriver.greenhopper.page.CardPrintingPage.CardSize;
import com.atlassian.webdriver.greenhopper.util.PageTypeDetector;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;

import standin.host.TestHost;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RapidBoardJobTest
{
    /**
     * Navigates to and binds every page and component used below.
     */
    private final PageBinder binder = TestHost.jira().getPageBinder();
    /**
     * Read-only REST view of the boards, used to compare board names and the board list with what
     * the page shows.
     */
    private final RapidViewClient views = new RapidViewClient(new TestKitLocalEnvironmentData());
    /**
     * Taken from the tested product's injection context, so the polling in eventually uses the
     * same timeouts as the page objects themselves.
     */
    private final Timeouts timeouts = InjectingTestedProducts.asInjectionContext(TestHost.jira()).getInstance(Timeouts.class);

    @Before
    public void restore() throws IOException
    {
        // Resets the host's data, so projects, boards and issues made by one test are gone before
        // the next one starts.
        TestHost.host().restore();
    }

    private <T> void eventually(T expected, Supplier<T> actual)
    {
        // Wraps the supplier in a timed query and waits until it equals expected, failing once the
        // timeout runs out. It is used where the server applies a page action after a delay, such
        // as the status change after a drag or the fix version after a release.
        Poller.waitUntilEquals(expected, Queries.forSupplier(timeouts, actual));
    }

    private static List<String> keys(List<?> cards)
    {
        // Plan-mode cards are BacklogIssue and work-mode cards are WorkIssue; any card that is not
        // a BacklogIssue is cast to WorkIssue. Order is kept, so comparing the result with asList
        // checks rank order as well as membership.
        return cards.stream().map(card -> card instanceof BacklogIssue ? ((BacklogIssue) card).getKey() : ((WorkIssue) card).getKey()).collect(Collectors.toList());
    }

    /**
     * A scrum board made over REST shows its sprint, epic, version and estimated issues in plan, work and
     * report modes; a rank, a sprint edit, a drag to another column, a release and a sprint completion
     * done on the page are read back over REST and after a reload (WorkModeJobTest opens a kanban board made over REST).
     */
    @Test
    public void boardMadeOverRestShowsItsDataAndSavesThePageActions()
    {
        TestKitLocalEnvironmentData env = new TestKitLocalEnvironmentData();
        ClientUtils utils = new ClientUtils(env);
        // The new project's id scopes the scrum board made on the next line.
        Long project = new ProjectControl(env).addProjectAndGetId("Shop", "SHOP", "admin");
        long board = utils.createScrumBoard("Shop board", project);
        // The numeric argument is passed to the client exactly as given.
        String epic = utils.createEpic("SHOP", "Checkout", 10004L, "Checkout").key;
        String pay = utils.createStoryWithPoints("SHOP", "Pay by card", "5", "customfield_10006").key;
        String ship = utils.createStoryWithPoints("SHOP", "Ship the order", "3", "customfield_10006").key;
        // Only pay joins the epic, so the epic column must later report an issue count of 1.
        utils.addIssueToEpic(pay, 10002L, epic);
        VersionModel version = new VersionModel();
        version.projectId = project;
        version.name = "Shop 1.0";
        // The version is posted first so its returned id can be attached to ship; ship's card
        // should then carry the label "Shop 1.0".
        utils.addIssueToVersion(ship, new VersionsClient(env).postVersion(version).body.id);
        // The sprint starts with pay ranked before ship, which is the order the first plan-mode
        // check expects.
        SprintModel sprint = utils.createAndStartSprint("Shop sprint", board, pay, ship);
        // Sprint page objects are bound by the id as a string.
        String sprintId = sprint.id.toString();

        ScrumPlanModePage plan = binder.navigateToAndBind(ScrumPlanModePage.class, board);
        assertEquals(asList(pay, ship), keys(binder.bind(Sprint.class, sprintId).getIssues()));
        assertEquals("Shop 1.0", plan.getIssue(ship).getVersionLabel());
        assertEquals(1, plan.getEpicsPanel().toggleEpicColumn().getEpicByKey(epic).getIssueCount());
        // Moves ship above pay. The sprint edit follows, and the REST checks further down confirm
        // that both changes were saved.
        plan.getIssue(ship).reRankAbove(plan.getIssue(pay));
        binder.bind(Sprint.class, sprintId).triggerEditName().typeName("Checkout sprint").submitEdit();
        // Polled, because the new name appears only after the edit has been saved.
        Poller.waitUntilEquals("Checkout sprint", binder.bind(Sprint.class, sprintId).getTimedName());
        List<String> ranked = new PlanningModeClient(env).getData(board).body.issues.stream().map(issue -> issue.key).collect(Collectors.toList());
        // Only relative order is compared, since the planning data may also hold issues other than
        // these two.
        assertTrue(ranked.indexOf(ship) < ranked.indexOf(pay));
        assertEquals("Checkout sprint", new SprintClient(env).getEditSprintModel(sprint.id).body.sprint.name);
        // Reloads the page, so the order read on the next line comes from the server rather than
        // from the earlier drag.
        binder.navigateToAndBind(ScrumPlanModePage.class, board);
        assertEquals(asList(ship, pay), keys(binder.bind(Sprint.class, sprintId).getIssues()));

        List<ColumnEntry> columns = new WorkClient(env).getWorkData(board).body.columnsData.columns;
        // The first work column is taken as the start column and the last as the done column;
        // their ids are strings because getIssueColumn takes them in that form.
        String todo = columns.get(0).id.toString(), done = columns.get(columns.size() - 1).id.toString();
        Pool pool = binder.navigateToAndBind(RapidBoardPage.class, board).getWorkMode().getPool();
        // Both issues start in the first swimlane's first column, in the rank order set in plan
        // mode (ship, pay).
        assertEquals(asList(ship, pay), keys(pool.getSwimlanes().get(0).getIssueColumn(todo).getIssues()));
        pool.getSwimlanes().get(0).getIssueColumn(done).dragAndDropIssueInto(pool.getIssueByKey(ship));
        IssueClient issues = new IssueClient(env);
        // The REST issue fields are untyped, so the status is read as a map and its "name" entry
        // is polled until it reads "Done".
        eventually("Done", () -> ((Map<?, ?>) issues.get(ship).fields.get("status")).get("name"));
        // Rebinds after a fresh navigation, so the done column is read from saved data.
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, board);
        assertEquals(asList(ship), keys(page.getWorkMode().getPool().getSwimlanes().get(0).getIssueColumn(done).getIssues()));
        ReleaseIssuesDialog release = page.openReleaseDialog();
        release.typeReleaseName("Shop 1.1");
        release.clickSubmitButton();
        // Polls the untyped fixVersions list until one entry is named "Shop 1.1", which shows that
        // the release reached the issue moved to done.
        eventually(true, () -> ((List<Map<?, ?>>) issues.get(ship).fields.get("fixVersions")).stream().anyMatch(v -> "Shop 1.1".equals(v.get("name"))));

        page.getWorkMode().completeSprint(sprint.id);
        // Completing the sprint from work mode must leave its state CLOSED over REST.
        assertEquals("CLOSED", new SprintClient(env).getEditSprintModel(sprint.id).body.sprint.state.name());
        binder.navigateToAndBind(ReportModePage.class, board);
        ReportMode reports = binder.bind(ReportMode.class);
        reports.getChartByName(Charts.SPRINT_REPORT);
        SprintReportView report = reports.getChart(SprintReportView.class);
        // The sprint report selects the completed sprint and shows the name it was given in plan
        // mode.
        assertEquals("Checkout sprint", report.getSelectedSprintName().now());
        assertTrue(report.isActionsDropdownTriggerPresent());
    }

    @Test
    public void switchesModesByKeyAndBySelector()
    {
        // Opens board 1 of the restored data under the project key "SCRUM"; the board should start
        // in work mode.
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, 1L, "SCRUM");
        RapidBoard board = page.getRapidBoard();
        PageTypeDetector detector = binder.bind(PageTypeDetector.class);
        assertEquals(views.getView(1L).body.name, page.getBoardName());
        assertTrue(detector.isWorkMode());

        // Mode changes go first through page methods and then through the mode selector, and both
        // paths are checked with the board's own state and with PageTypeDetector.
        page.getScrumPlanMode();
        assertTrue(board.isInPlanMode().now());
        assertTrue(detector.isPlanMode());
        page.getReportMode();
        assertTrue(board.isInReportMode().now());
        board.getModeSelector().getWorkMode();
        assertTrue(board.isInWorkMode().now());
        assertTrue(board.getModeSelector().isPlanModeAvailable());

        GlobalSidebar sidebar = page.getGlobalSidebar();
        sidebar.goToPlan();
        assertTrue(sidebar.isPlanItemSelected());
        assertFalse(sidebar.isWorkItemSelected());
        // Moving to plan through the sidebar must keep the same board id in the URL.
        assertEquals(Long.valueOf(1), page.getBoardIdFromUrl());
    }

    @Test
    public void boardShellOffersItsMenusAndSidebar()
    {
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, 1L, "SCRUM");
        page.getScrumPlanMode();
        assertEquals(singletonList("Board"), page.getBoardToolButtons().getButtonNames());
        // The view actions menu must list exactly these options, in this order.
        assertEquals(asList("Configure", "Copy board", "Create board", "Print cards"), page.getViewActions().open().getOptions());
        assertTrue(page.hasRecentBoardsDropdown());
        BoardPicker picker = page.getSidebar().getBoardPicker();
        assertTrue(picker.canCreateNewBoard());

        // The scope filter trigger is clicked through the raw driver by its element id; only after
        // that click is the dropdown bound as a page object.
        TestHost.jira().getTester().getDriver().findElement(By.id("sidebar-scope-filter-trigger")).click();
        ScopeFilterDropdown boards = binder.bind(ScopeFilterDropdown.class);
        List<RapidView> all = views.getAllViews().body.views;
        // The dropdown must list every board that REST returns.
        assertEquals(all.size(), boards.getItemCount());
        // Clicking item 2 should open the board at index 1 of the REST list. Its name and the
        // availability of plan mode (which follows sprintSupportEnabled) are then checked against
        // that entry.
        boards.clickItem(2);
        RapidBoardPage second = binder.bind(RapidBoardPage.class);
        assertEquals(all.get(1).name, second.getBoardName());
        assertEquals(all.get(1).sprintSupportEnabled, second.getRapidBoard().getModeSelector().isPlanModeAvailable());
    }

    @Test
    public void missingBoardShowsItsError()
    {
        // Loads the board URL for id 99 directly and binds only RapidBoard, whose error text must
        // say that the board does not exist.
        TestHost.jira().getTester().getDriver().get(TestHost.host().baseUrl() + "/secure/RapidBoard.jspa?rapidView=99");
        RapidBoard board = binder.bind(RapidBoard.class);
        assertTrue(board.hasErrors());
        assertTrue(board.getErrors().contains("does not exist"));
    }

    @Test
    public void projectPagesShowAProjectAndItsBoardMadeOverRest() throws IOException
    {
        TestHost.host().restore();
        TestKitLocalEnvironmentData environment = new TestKitLocalEnvironmentData();
        // Makes a fresh project "BILL" with a scrum board and keeps the board id for binding
        // below.
        Long id = new ClientUtils(environment).createScrumBoard("Billing board", new ProjectControl(environment).addProjectAndGetId("Billing", "BILL", "admin"));
        assertTrue(binder.navigateToAndBind(ProjectSummaryPage.class, "BILL").getSidebar().getBoardPicker().canCreateNewBoard());
        // The project's default page must turn out to be that board, so it is re-bound as a
        // RapidBoardPage with the new board id and the project key.
        RapidBoardPage board = binder.navigateToAndBind(ProjectDefaultPage.class, "BILL").as(RapidBoardPage.class, id, "BILL");
        assertEquals("Billing board", board.getBoardName());
        assertTrue(board.getSidebar().getBoardPicker().isPresent());
    }

    @Test
    public void printsTheCardsOfTheBoard()
    {
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, 1L);
        page.getScrumPlanMode();
        // Print cards is reached through its class name inside the open view actions menu.
        page.getViewActions().open().getView().find(By.className("js-view-action-print-cards")).click();
        CardPrintingPage cards = binder.bind(CardPrintingPage.class);
        // One card is printed for each issue in board 1's planning data over REST, and the size
        // starts at MEDIUM.
        assertEquals(new PlanningModeClient(new TestKitLocalEnvironmentData()).getData(1L).body.issues.size(), cards.getNumberOfCards());
        assertEquals(CardSize.MEDIUM, cards.getCurrentSize());
        cards.switchSize(CardSize.SMALL);
        assertEquals(CardSize.SMALL, cards.getCurrentSize());
    }
}
