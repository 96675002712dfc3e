package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.Backlog;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.BacklogIssue;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.IssueContextAction;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.SplitIssueDialog;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.SplitIssueDialog.IssueData;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.SprintContainer;
import com.atlassian.webdriver.greenhopper.dialog.RemoveIssuesFromSprintDialog;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScrumPlanModeJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();

    @Before
    public void restore() throws IOException
    {
        TestHost.host().restore();
    }

    private static List<String> keys(List<BacklogIssue> issues)
    {
        return issues.stream().map(BacklogIssue::getKey).collect(Collectors.toList());
    }

    @Test
    public void backlogListsSelectsAndSearchesItsIssues()
    {
        ScrumPlanModePage plan = binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        Backlog backlog = plan.getBacklog();
        assertEquals(asList("SCRUM-3", "SCRUM-4", "SCRUM-5", "SCRUM-30", "SCRUM-31", "SCRUM-6"), keys(plan.getIssues()));
        assertEquals(asList("SCRUM-30", "SCRUM-31", "SCRUM-6"), keys(backlog.getIssuesNotInFutureSprints()));

        plan.selectIssue("SCRUM-30");
        plan.shiftSelectIssue("SCRUM-6");
        assertEquals(asList("SCRUM-30", "SCRUM-31", "SCRUM-6"), keys(backlog.getSelectedIssues()));

        plan.typeIntoSearchFilter("test");
        assertEquals(asList("SCRUM-31"), keys(plan.getFilteredIssues()));
        assertEquals(asList("SCRUM-30", "SCRUM-31"), keys(plan.getIssueParentStub("SCRUM-3").getSubtasks()));
        plan.getHiddenSubtasksIndicator("SCRUM-3").assertSomeSubtasksHidden(1);
        plan.typeIntoSearchFilter("");
        assertEquals(6, plan.getFilteredIssues().size());
        plan.getHiddenSubtasksIndicator("SCRUM-3").assertNotVisible();
    }

    @Test
    public void createsRanksAndMovesIssues()
    {
        ScrumPlanModePage plan = binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        Backlog backlog = plan.getBacklog();
        backlog.getInlineIssueCreate().createIssue("Import a report");
        backlog.waitUntilHasIssueCount(5);
        assertEquals("Import a report", backlog.getIssueByKey("SCRUM-8").getSummary());

        SprintContainer active = binder.bind(SprintContainer.class, "2");
        SprintContainer future = binder.bind(SprintContainer.class, "3");
        plan.getIssue("SCRUM-4").reRankAbove(plan.getIssue("SCRUM-3"));
        assertEquals(asList("SCRUM-4", "SCRUM-3"), keys(active.getIssues()));

        plan.getIssue("SCRUM-6").activateContextMenu().getSendToSprintAction(3L).click();
        future.waitUntilHasIssueCount(2);
        plan.getIssue("SCRUM-5").activateContextMenu();
        binder.bind(IssueContextAction.class, "ghx-issue-ctx-action-remove-from-sprint").click();
        binder.bind(RemoveIssuesFromSprintDialog.class).confirm();
        future.waitUntilHasIssueCount(1);

        plan.getIssue("SCRUM-5").addToActiveSprint(active);
        assertTrue(active.containsIssue(10004));
        assertEquals(3, active.issueCount());
    }

    @Test
    public void splitsAnIssueOnceEveryEstimateIsANumber()
    {
        ScrumPlanModePage plan = binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        plan.getIssue("SCRUM-6").activateContextMenu();
        binder.bind(IssueContextAction.class, "ghx-issue-ctx-action-split").click();
        SplitIssueDialog split = binder.bind(SplitIssueDialog.class);
        assertEquals(asList("Backlog", "SCRUM Sprint 2", "SCRUM Sprint 3"), split.getOriginalTargets());
        split.setOriginalIssueData(new IssueData("Export a report as text", "2"));
        split.addSplitIssue(new IssueData("Export a report as a sheet", "one"));
        split.clickSplitButtonExpectingErrors();
        assertFalse(split.isLastIssueEstimateValid());

        split.removeLastIssue();
        split.addSplitIssue(new IssueData("Export a report as a sheet", "1"));
        split.clickSplitButton();
        assertEquals("Export a report as text", plan.getIssue("SCRUM-6").getSummary());
        assertEquals("Export a report as a sheet", plan.getBacklog().getIssueByKey("SCRUM-8").getSummary());
    }
}
