/*
 * Tests plan mode on scrum boards: the backlog list, selection, search and quick filters, inline
 * create, ranking, removing and adding sprint members, and splitting an issue. Each test creates
 * its own issues, and sometimes a whole project and board, through ClientUtils, which is rebuilt
 * after the restore in @Before. The planned and issue helpers fetch fresh planning data over REST
 * on every call, so the page's state can be compared with what the server saved. Page cards are
 * reduced to their keys in page order by the keys helper.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.PlanningModeClient;
import com.atlassian.functest.greenhopper.rest.internal.client.ProjectControl;
import com.atlassian.functest.greenhopper.rest.internal.model.board.PlanningData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidBoardIssue;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.jira.rest.api.issue.IssueFields;
import com.atlassian.jira.rest.api.issue.IssueUpdateRequest;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.Backlog;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.BacklogIssue;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.IssueContextAction;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.PlanControls;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.SplitIssueDialog;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.SplitIssueDialog.IssueData;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.SprintContainer;
import com.atlassian.webdriver.greenhopper.dialog.RemoveIssuesFromSprintDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;

import standin.host.TestHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScrumPlanModeJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();
    private final TestKitLocalEnvironmentData env = new TestKitLocalEnvironmentData();
    private final Timeouts timeouts = InjectingTestedProducts.asInjectionContext(TestHost.jira()).getInstance(Timeouts.class);
    private ClientUtils utils;

    @Before
    public void restore() throws IOException
    {
        TestHost.host().restore();
        utils = new ClientUtils(env);
    }

    private static List<String> keys(List<BacklogIssue> issues)
    {
        return issues.stream().map(BacklogIssue::getKey).collect(Collectors.toList());
    }

    private PlanningData planned(long board)
    {
        // Makes a new REST call on each use, so it always reflects the latest saved state.
        return new PlanningModeClient(env).getData(board).body;
    }

    private RapidBoardIssue issue(long board, String summary)
    {
        // Returns the first issue whose summary matches exactly; get throws when none matches, so
        // summaries must be unique on the board.
        return planned(board).issues.stream().filter(issue -> issue.summary.equals(summary)).findFirst().get();
    }

    @Test
    public void backlogListsSelectsAndSearchesItsIssues()
    {
        String parent = utils.createIssue("Story", "SCRUM", "Export the orders").key;
        String write = utils.createSubTask(parent, "Write the export").key;
        String check = utils.createSubTask(parent, "Check the export").key;
        IssueFields assignee = new IssueFields();
        assignee.put("assignee", Collections.singletonMap("name", "admin"));
        // Only the parent is assigned to admin; the two subtasks stay unassigned, which is what
        // the "Only My Issues" check depends on.
        new IssueClient(env).update(parent, new IssueUpdateRequest().fields(assignee));
        ScrumPlanModePage plan = binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        assertEquals(planned(1L).issues.stream().map(issue -> issue.key).collect(Collectors.toList()), keys(plan.getIssues()));
        // The keys read from the page objects must match the data-issue-key attributes of the raw
        // elements, in the same order.
        assertEquals(keys(plan.getIssues()), plan.getWebElementIssues().stream().map(issue -> issue.getAttribute("data-issue-key")).collect(Collectors.toList()));
        assertEquals(asList(write, check), keys(plan.getIssueParentStub(parent).getSubtasks()));

        plan.selectIssue(parent);
        // Shift-selecting from the parent to check selects the range between them, so write (which
        // lies between) is selected too.
        plan.shiftSelectIssue(check);
        assertEquals(asList(parent, write, check), keys(plan.getBacklog().getSelectedIssues()));
        plan.typeIntoSearchFilter("check the");
        // Only the subtask "Check the export" matches, so one of the parent's two subtasks is
        // reported hidden.
        assertEquals(asList(check), keys(plan.getFilteredIssues()));
        plan.getHiddenSubtasksIndicator(parent).assertSomeSubtasksHidden(1);
        plan.typeIntoSearchFilter("orders");
        // "orders" matches only the parent's summary, so both subtasks are hidden; an empty filter
        // clears the indicator.
        plan.getHiddenSubtasksIndicator(parent).assertAllSubtasksHidden();
        plan.typeIntoSearchFilter("");
        plan.getHiddenSubtasksIndicator(parent).assertNotVisible();

        List<String> all = keys(plan.getIssues());
        // The REST request with these extra arguments must return the same issues that the page
        // shows with "Only My Issues" active: the assigned parent is included and its unassigned
        // subtask is not.
        List<String> mine = new PlanningModeClient(env).getData(1L, Collections.singleton(1L), "").body.issues.stream().map(issue -> issue.key).collect(Collectors.toList());
        assertTrue(mine.contains(parent) && !mine.contains(write));
        PlanControls controls = plan.getPlanControls();
        By card = By.cssSelector(".js-issue[data-issue-key='" + write + "']");
        assertTrue(controls.getQuickFilterByName("Only My Issues").toggle());
        // toggle returns the filter's new state. Each wait polls with a 10000 timeout until the
        // write card has left the page, or come back, before the list is compared.
        Poller.waitUntilTrue(Conditions.forSupplier(10000, () -> TestHost.jira().getTester().getDriver().findElements(card).isEmpty()));
        assertEquals(mine, keys(plan.getIssues()));
        assertFalse(controls.getQuickFilterByName("Only My Issues").toggle());
        Poller.waitUntilFalse(Conditions.forSupplier(10000, () -> TestHost.jira().getTester().getDriver().findElements(card).isEmpty()));
        assertEquals(all, keys(plan.getIssues()));
    }

    @Test
    public void createsRanksAndMovesIssues()
    {
        long board = utils.createScrumBoard("Stock board", new ProjectControl(env).addProjectAndGetId("Stock", "STK", "admin"));
        String first = utils.createIssue("Story", "STK", "Count the stock").key;
        String second = utils.createIssue("Story", "STK", "Order the stock").key;
        SprintModel sprint = utils.createAndStartSprint("Stock sprint", board, first, second);
        ScrumPlanModePage plan = binder.navigateToAndBind(ScrumPlanModePage.class, board);
        Backlog backlog = plan.getBacklog();
        // Counts the backlog before the inline create, so the wait that follows expects exactly
        // one more issue.
        int inBacklog = backlog.getIssuesNotInFutureSprints().size();
        backlog.getInlineIssueCreate().createIssue("Import a report");
        backlog.waitUntilHasIssueCount(inBacklog + 1);
        // The created issue's key and id are not returned by the page, so they are looked up over
        // REST by summary.
        RapidBoardIssue created = issue(board, "Import a report");
        assertEquals("Import a report", backlog.getIssueByKey(created.key).getSummary());

        SprintContainer active = binder.bind(SprintContainer.class, sprint.id.toString());
        plan.getIssue(second).reRankAbove(plan.getIssue(first));
        // Polled, because the sprint's cards reorder only after the rank has been saved.
        Poller.waitUntilEquals(asList(second, first), Queries.forSupplier(timeouts, () -> keys(active.getIssues())));
        List<String> ranked = planned(board).issues.stream().map(issue -> issue.key).collect(Collectors.toList());
        assertTrue(ranked.indexOf(second) < ranked.indexOf(first));

        plan.getIssue(first).activateContextMenu();
        binder.bind(IssueContextAction.class, "ghx-issue-ctx-action-remove-from-sprint").click();
        binder.bind(RemoveIssuesFromSprintDialog.class).confirm();
        // Removing first from the sprint leaves a single member, second.
        active.waitUntilHasIssueCount(1);
        plan.getIssue(created.key).addToActiveSprint(active);
        // containsIssue takes the id as an int.
        assertTrue(active.containsIssue(created.id.intValue()));
        List<Long> members = planned(board).sprints.stream().filter(entry -> entry.id.equals(sprint.id)).findFirst().get().issuesIds;
        // Compared as sets, because only membership matters: the sprint must now hold second and
        // the created issue.
        assertEquals(new HashSet<>(asList(issue(board, "Order the stock").id, created.id)), new HashSet<>(members));
    }

    @Test
    public void splitsAnIssueOnceEveryEstimateIsANumber()
    {
        String export = utils.createIssue("Story", "SCRUM", "Export a report").key;
        ScrumPlanModePage plan = binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        plan.getIssue(export).activateContextMenu();
        binder.bind(IssueContextAction.class, "ghx-issue-ctx-action-split").click();
        SplitIssueDialog split = binder.bind(SplitIssueDialog.class);
        List<String> targets = new ArrayList<>(asList("Backlog"));
        planned(1L).sprints.forEach(sprint -> targets.add(sprint.name));
        // The split targets must be "Backlog" followed by every sprint name, in REST order.
        assertEquals(targets, split.getOriginalTargets());
        split.setOriginalIssueData(new IssueData("Export a report as text", "2"));
        // An estimate of "one" is not a number, so the split must fail and mark the last estimate
        // invalid.
        split.addSplitIssue(new IssueData("Export a report as a sheet", "one"));
        split.clickSplitButtonExpectingErrors();
        assertFalse(split.isLastIssueEstimateValid());

        // Replacing the bad row with an estimate of "1" lets the split go through.
        split.removeLastIssue();
        split.addSplitIssue(new IssueData("Export a report as a sheet", "1"));
        split.clickSplitButton();
        assertEquals("Export a report as text", plan.getIssue(export).getSummary());
        // The original key keeps the issue, now with its new summary, and the split-off issue is
        // found over REST by summary and shown in the backlog.
        assertEquals("Export a report as a sheet", plan.getBacklog().getIssueByKey(issue(1L, "Export a report as a sheet").key).getSummary());
    }
}
