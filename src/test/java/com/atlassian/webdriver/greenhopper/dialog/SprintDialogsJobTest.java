/*
 * Browser tests of the sprint and release dialogs on a scrum board made fresh over REST before
 * each test. The board has a closed sprint, an active sprint with two assigned and estimated
 * stories, and a future sprint with one story. Each test drives a dialog through page objects and
 * then reads the result back with SprintClient, SprintQueryClient or IssueClient. Where a deleted
 * sprint is checked, it reads the 404 status instead of the model.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.CompleteSprintClient;
import com.atlassian.functest.greenhopper.rest.internal.client.ProjectControl;
import com.atlassian.functest.greenhopper.rest.internal.client.SprintClient;
import com.atlassian.functest.greenhopper.rest.internal.client.SprintQueryClient;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.jira.rest.api.issue.IssueFields;
import com.atlassian.jira.rest.api.issue.IssueUpdateRequest;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.Sprint;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.SprintContainer;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.Charts;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.ReportMode;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.SprintReportView;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.SprintSelector;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;
import com.atlassian.webdriver.greenhopper.page.ReportModePage;
import com.atlassian.webdriver.greenhopper.page.ScrumPlanModePage;

import java.io.IOException;
import java.text.ParseException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The sprint and release dialogs on a board made over REST with a closed, an active and a future
 * sprint: create, start, edit, delete, complete and reopen a sprint, edit and delete a closed one,
 * assigned work, release a version; each change read back over REST.
 */
public class SprintDialogsJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();
    /**
     * Finds raw page elements by selector for triggers and fields that the dialog page objects do
     * not wrap.
     */
    private final PageElementFinder finder = InjectingTestedProducts.asInjectionContext(TestHost.jira()).getInstance(PageElementFinder.class);
    private final TestKitLocalEnvironmentData env = new TestKitLocalEnvironmentData();
    private final SprintClient sprints = new SprintClient(env);
    private ClientUtils utils;
    private long board;
    /**
     * The three sprints made in makeBoard, one in each state, used as ids and names throughout the
     * tests.
     */
    private SprintModel closed;
    private SprintModel active;
    private SprintModel future;
    /**
     * The key of the story in the future sprint; it must return to the backlog when that sprint is
     * deleted.
     */
    private String later;

    /** The closed sprint holds a done issue; the active one an issue of fred's (4h left) and one of admin's (1d left). */
    @Before
    public void makeBoard() throws IOException
    {
        TestHost.host().restore();
        utils = new ClientUtils(env);
        Long project = new ProjectControl(env).addProjectAndGetId("Plan", "PLN", "admin");
        board = utils.createScrumBoard("Plan board", project);
        String sketch = utils.createIssue("Story", "PLN", "Sketch the plan").key;
        closed = utils.createAndStartSprint("First sprint", board, sketch);
        // The issue is transitioned before the sprint is completed.
        utils.transitionIssue(sketch, "31");
        new CompleteSprintClient(env).postCompleteSprint(closed.id, board);
        // fred's issue has 4h left and admin's 1d. The assigned work dialog adds these to the
        // total "1d 4h".
        String fred = assigned("Draw the plan", "fred", "4h");
        String admin = assigned("Print the plan", "admin", "1d");
        active = utils.createAndStartSprint("Second sprint", board, fred, admin);
        later = utils.createIssue("Story", "PLN", "Frame the plan").key;
        // Created without starting, so this sprint is the future one.
        future = utils.createSprintAndAddIssues("Third sprint", board, later);
    }

    /**
     * Creates a story, then sets its assignee and remaining estimate in a single issue update;
     * returns the new key.
     */
    private String assigned(String summary, String user, String remaining)
    {
        String key = utils.createIssue("Story", "PLN", summary).key;
        IssueFields fields = new IssueFields();
        fields.put("assignee", Collections.singletonMap("name", user));
        fields.put("timetracking", Collections.singletonMap("remainingEstimate", remaining));
        new IssueClient(env).update(key, new IssueUpdateRequest().fields(fields));
        return key;
    }

    /**
     * Reads the server's copy of a sprint. The response status is not checked, so tests on deleted
     * sprints read statusCode themselves.
     */
    private SprintModel saved(SprintModel sprint)
    {
        return sprints.getEditSprintModel(sprint.id).body.sprint;
    }

    /**
     * Opens the sprint report, which starts on the active sprint, selects the closed sprint and
     * binds the view again for the new selection.
     */
    private SprintReportView closedSprintReport()
    {
        binder.navigateToAndBind(ReportModePage.class, board);
        ReportMode reports = binder.bind(ReportMode.class);
        reports.getChartByName(Charts.SPRINT_REPORT);
        reports.getChart(SprintReportView.class, false).selectSprint(closed.id, closed.name);
        return reports.getChart(SprintReportView.class);
    }

    @Test
    public void completingASprintLetsTheNextStart() throws ParseException
    {
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, board);
        page.getWorkMode().getCompleteSprintButton().click();
        CompleteSprintDialog complete = binder.bind(CompleteSprintDialog.class);
        // The destination dropdown is shown because a future sprint exists; the open issues are
        // moved into it.
        assertTrue(complete.isSprintDropdownVisible());
        complete.pickDestinationSprint(future.name);
        complete.clickComplete();
        // After completing, the page shows the sprint report of the sprint just completed.
        assertEquals(active.id.longValue(), binder.bind(SprintReportView.class).getSelectedSprintId());
        assertEquals(SprintModel.State.CLOSED, saved(active).state);

        page.getScrumPlanMode();
        Sprint next = binder.bind(Sprint.class, future.id.toString());
        // The future sprint now holds its own story plus the two moved from the completed sprint:
        // 1 + 2 = 3.
        assertEquals(3, next.issueCount());
        assertTrue(next.isStartButtonEnabled());
        StartSprintDialog start = next.openStartSprintDialog();
        // The start dialog proposes an end date after the start date; the goal is set before
        // starting.
        assertTrue(start.getEndDate().isAfter(start.getStartDate()));
        start.setSprintGoal("Frames hang");
        start.clickStart();
        WorkMode work = binder.bind(WorkMode.class);
        // Starting leads to work mode on the new sprint with all three issues, and the server
        // stores the goal and the active state.
        assertEquals(future.name, binder.bind(SprintSelector.class).getSelectedSprintText());
        assertEquals(3, work.getPool().getTotalIssueCount());
        assertEquals("Frames hang", saved(future).goal);
        assertEquals(SprintModel.State.ACTIVE, saved(future).state);
    }

    @Test
    public void reopensAClosedSprint()
    {
        // Completes the active sprint over REST first, so no sprint is active when the closed one
        // is reopened.
        new CompleteSprintClient(env).postCompleteSprint(active.id, board);
        ReopenSprintDialog reopen = closedSprintReport().clickReopenSprintButton();
        // Only the one issue of the closed sprint moves back into it.
        reopen.assertThatIssuesWillBeMovedBack(1);
        assertEquals(1, reopen.clickReopen().getPool().getTotalIssueCount());
        assertEquals(SprintModel.State.ACTIVE, saved(closed).state);
    }

    @Test
    public void editsThenDeletesAClosedSprint()
    {
        EditSprintDialog edit = closedSprintReport().clickEditSprintButton();
        assertEquals(closed.name, edit.getName().now());
        // A blank name is rejected; save(false) is used here because the dialog stays open and
        // shows the error.
        edit.setName(" ").save(false);
        Poller.waitUntilEquals("You must specify a sprint name", edit.getErrorMessage());
        // A valid name and goal make save() return the updated sprint report; the name is also
        // read back over REST.
        SprintReportView report = edit.setName("Sketch sprint").setGoal("Sketches done").save();
        assertEquals("Sketch sprint", report.getSelectedSprintName().now());
        assertEquals("Sketches done", report.getSprintGoal().now());
        assertEquals("Sketch sprint", saved(closed).name);

        report.deleteSprint().confirm();
        // After the delete, the report falls back to the active sprint, which shows no actions
        // menu.
        SprintReportView remaining = binder.bind(SprintReportView.class, false);
        assertEquals(active.id.longValue(), remaining.getSelectedSprintId());
        assertFalse(remaining.isActionsDropdownTriggerPresent());
        // The server answers 404 for the deleted sprint.
        assertEquals(404, sprints.getEditSprintModel(closed.id).statusCode);
    }

    @Test
    public void plansSprintsThroughTheirDialogs() throws ParseException
    {
        // Adds two stories with 5 and 8 points to the active sprint, so the dialog's points total
        // is 13.
        utils.addIssuesToSprint(active.id, utils.createStoryWithPoints("PLN", "Fold the plan", "5", "customfield_10006").key,
                utils.createStoryWithPoints("PLN", "Send the plan", "8", "customfield_10006").key);
        binder.navigateToAndBind(ScrumPlanModePage.class, board);
        finder.find(By.className("js-assigned-work-dialog-trigger")).click();
        AssignedWorkDialog assigned = binder.bind(AssignedWorkDialog.class);
        // Waits for the dialog to fill: Fred Normal's 4h, plus admin's 1d, gives a total of "1d
        // 4h".
        Poller.waitUntilEquals("4h", assigned.getRemainingTimeEstimateByAssignee("Fred Normal"));
        Poller.waitUntilEquals("1d 4h", assigned.getTotalRemainingTimeEstimate());
        assertEquals("13", finder.find(By.cssSelector("#assigned-work-dialog tfoot td:nth-child(3)")).getText());
        assigned.close();

        finder.find(By.className("js-add-sprint")).click();
        CreateSprintDialog create = binder.bind(CreateSprintDialog.class);
        // With three sprints already on the board, the suggested name is "Plan Sprint 4".
        assertEquals("Plan Sprint 4", create.getName().now());
        // A duration of "1" ends one week after the start: 5 Feb 2024 14:00 gives 12 Feb 2024
        // 14:00.
        create.setGoal("Hang the frames").setStartDate(new DateTime(2024, 2, 5, 14, 0)).setDuration("1");
        assertEquals(new DateTime(2024, 2, 12, 14, 0), create.getEndDate());
        create.createSprint();
        List<SprintModel> all = new SprintQueryClient(env).getSprintsForRapidView(board).body.sprints;
        // Assumes the server lists the newest sprint last.
        SprintModel made = all.get(all.size() - 1);
        assertEquals("Hang the frames", made.goal);
        SprintContainer created = binder.bind(SprintContainer.class, made.id.toString());
        assertEquals("Plan Sprint 4", created.getTimedName().now());
        assertEquals(new DateTime(2024, 2, 12, 14, 0), created.getEndDate());

        EditActiveSprintDialog edit = binder.bind(Sprint.class, active.id.toString()).openEditSprintDialog();
        assertEquals(active.name, edit.getName().now());
        // Yesterday at 9:00. Only the date part is compared afterwards, so the shown time does not
        // matter.
        DateTime start = DateTime.now().minusDays(1).withTime(9, 0, 0, 0);
        edit.setName("Drawing sprint").setStartDate(start).saveSprint();
        SprintContainer shown = binder.bind(SprintContainer.class, active.id.toString());
        Poller.waitUntilEquals("Drawing sprint", shown.getTimedName());
        assertEquals(start.toLocalDate(), shown.getStartDate().toLocalDate());
        assertEquals("Drawing sprint", saved(active).name);

        // Deletes the future sprint through its actions menu and waits until its container is gone
        // from the page.
        binder.bind(Sprint.class, future.id.toString()).getSprintActions().open().deleteSprint().clickConfirm();
        Poller.waitUntilFalse(finder.find(By.cssSelector(".js-sprint-container[data-sprint-id=\"" + future.id + "\"]")).timed().isPresent());
        // The deleted sprint's story is back in the backlog, and the server answers 404 for the
        // sprint.
        assertNotNull(binder.bind(ScrumPlanModePage.class).getBacklog().getIssueByKey(later));
        assertEquals(404, sprints.getEditSprintModel(future.id).statusCode);
    }

    @Test
    public void releasesAVersionOnceItHasAName()
    {
        String done = utils.createIssue("Story", "PLN", "Hang the plan").key;
        // Puts a transitioned story into the active sprint, so the release covers an issue.
        utils.addIssuesToSprint(active.id, done);
        utils.transitionIssue(done, "31");
        // The local variable hides the board id field, so the field is read as this.board.
        RapidBoardPage board = binder.navigateToAndBind(RapidBoardPage.class, this.board);
        board.getWorkMode();
        ReleaseIssuesDialog release = board.openReleaseDialog();
        // Submitting without a name must show the dialog's error and leave the dialog open.
        release.clickSubmitButton();
        Poller.waitUntilTrue(finder.find(By.cssSelector("#ghx-dialog-release .error")).timed().isVisible());

        release.typeReleaseName("Plan 1.0");
        release.typeReleaseDesc("The plan");
        // Picks day 15 in the calendar; the release date field then starts with "15/".
        release.openCalendarPopup().selectDate("15");
        assertTrue(finder.find(By.id("ghx-release-date")).getValue().startsWith("15/"));
        release.clickSubmitButton();
        // The dialog closes when the release succeeds.
        Poller.waitUntilFalse(finder.find(By.id("ghx-dialog-release")).timed().isVisible());
        // Polls the issue over REST until its first fix version is named "Plan 1.0"; while it has
        // none, the supplier returns null and the poll keeps waiting.
        Poller.waitUntilEquals("Plan 1.0", Queries.forSupplier(InjectingTestedProducts.asInjectionContext(TestHost.jira()).getInstance(Timeouts.class),
                () -> ((List<Map<?, ?>>) new IssueClient(env).get(done).fields.get("fixVersions")).stream().map(v -> v.get("name")).findFirst().orElse(null)));
    }
}
