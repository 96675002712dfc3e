/*
 * Converts kanban board 2 to a board with a backlog and compares what the plan page shows against
 * KanbanPlanningData read over REST. An issue counts as backlog when its statusId is in
 * backlogColumn.statusIds; the rest of the board's issues are expected in the
 * selected-for-development container. Column mappings are changed through RapidViewConfigClient by
 * editing the fetched model and putting it back. The @Before restore gives each test an
 * unconverted board 2 to start from.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.functest.greenhopper.rest.internal.client.PlanningModeClient;
import com.atlassian.functest.greenhopper.rest.internal.client.configuration.RapidViewConfigClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.KanbanPlanningData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidBoardIssue;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidListConfig;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.greenhopper.component.rapid.board.kanplan.KanPlanEnablePrompt;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.KanbanSelectedForDevelopmentContainer;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode;
import com.atlassian.webdriver.greenhopper.page.kanplan.KanPlanBlankState;
import com.atlassian.webdriver.greenhopper.page.kanplan.KanPlanFirstBlankState;
import com.atlassian.webdriver.greenhopper.page.kanplan.KanbanBacklogPromoPage;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class KanbanPlanModeJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();
    private final PlanningModeClient planning = new PlanningModeClient(new TestKitLocalEnvironmentData());

    @Before
    public void restore() throws IOException
    {
        TestHost.host().restore();
    }

    @Test
    public void blankStatesLeadToAKanbanBacklog()
    {
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, 2L);
        // getKanPlanBlankState returns a general type, so the cast holds only for the
        // FIRST_BLANK_STATE argument.
        KanPlanFirstBlankState first = (KanPlanFirstBlankState) page.getKanPlanBlankState(KanPlanBlankState.FIRST_BLANK_STATE);
        // The first conversion is cancelled, leaving the promo page, from which the conversion is
        // started again and confirmed.
        KanbanBacklogPromoPage promo = first.enableLab().convert().clickCancel();
        promo.convert().clickConfirm().getKanplanAcknowledgementBanner().dismiss();
        // The first column's statuses move into the new backlog column, so its To Do issues are in the backlog.
        KanbanPlanModePage plan = binder.navigateToAndBind(KanbanPlanModePage.class, 2L);
        KanbanPlanningData converted = planning.getKanplanData(2L).body;
        // The emptiness check keeps allMatch from passing on an empty issue list, where it would
        // be true with nothing tested.
        assertTrue(!converted.issues.isEmpty() && converted.issues.stream().allMatch(issue -> converted.backlogColumn.statusIds.contains(issue.statusId)));
        assertEquals(converted.issues.size(), plan.getBacklog().getIssueCount());
        assertEquals(0, plan.getKanbanSelectedForDevelopmentContainer().issueCount());
        // The emptied first column, selected for development, takes the next column's statuses.
        RapidViewConfigClient config = new RapidViewConfigClient(new TestKitLocalEnvironmentData());
        RapidListConfig columns = config.getEditModel(2L).body.rapidListConfig;
        // The statuses of column index 2 are appended to index 1 and index 2 is emptied, so issues
        // in those statuses now map to index 1's column.
        columns.mappedColumns.get(1).mappedStatuses.addAll(columns.mappedColumns.get(2).mappedStatuses);
        columns.mappedColumns.get(2).mappedStatuses.clear();
        // The whole edited list configuration is sent back, not just the changed columns.
        config.putRapidListConfig(columns);
        plan = binder.navigateToAndBind(KanbanPlanModePage.class, 2L);
        KanbanPlanningData data = planning.getKanplanData(2L).body;
        // The backlog is recomputed from data fetched after the column change, since the mapping
        // decides which issues count as backlog.
        List<RapidBoardIssue> backlog = data.issues.stream().filter(issue -> data.backlogColumn.statusIds.contains(issue.statusId)).collect(Collectors.toList());
        KanbanSelectedForDevelopmentContainer selected = plan.getKanbanSelectedForDevelopmentContainer();
        int chosen = selected.issueCount();
        // Every issue outside the backlog is expected in the selected container; for example 7
        // issues with 5 in the backlog give 2.
        assertEquals(data.issues.size() - backlog.size(), chosen);
        // Taking the first backlog issue requires a non-empty backlog, or get(0) throws.
        RapidBoardIssue moving = backlog.get(0);
        plan.getIssue(moving.key).addToKanbanSelectedForDevelopmentColumn(selected);
        selected.waitUntilHasIssueCount(chosen + 1);
        assertTrue(selected.containsIssue(moving.id.intValue()));
        assertEquals(backlog.size() - 1, plan.getBacklog().getIssuesNotInFutureSprints().size());
        // Data is fetched again to read the moved issue's new status, which must be one the
        // selected-for-development column maps.
        assertTrue(data.selectedForDevelopmentColumn.statusIds.contains(planning.getKanplanData(2L).body.getIssueById(moving.id).statusId));
        // An inline create lands in the backlog, with a type of the board's project.
        plan.getBacklog().getInlineIssueCreate().createIssue("Plan the release");
        // The backlog returns to its earlier size: one issue was moved out and the new one came
        // in.
        plan.getBacklog().waitUntilHasIssueCount(backlog.size());
        // findFirst().get() throws if no issue has this summary, so the lookup also checks that
        // the issue was created.
        assertEquals("Task", planning.getKanplanData(2L).body.issues.stream().filter(issue -> "Plan the release".equals(issue.summary)).findFirst().get().typeName);
        // After a fresh load the container still holds chosen + 1 issues, so the move is
        // persisted, not only shown.
        binder.navigateToAndBind(KanbanPlanModePage.class, 2L).getKanbanSelectedForDevelopmentContainer().waitUntilHasIssueCount(chosen + 1);
    }

    @Test
    public void workModePromptConvertsTheBoard()
    {
        // Board 1 shows no prompt; the Optional being empty is what is checked.
        assertFalse(binder.navigateToAndBind(RapidBoardPage.class, 1L).getWorkMode().getKanplanEnablePrompt().isPresent());
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, 2L);
        KanPlanEnablePrompt prompt = page.getWorkMode().getKanplanEnablePrompt().get();
        WorkMode work = prompt.next().autoConvert();
        work.getKanplanAcknowledgementBanner().dismiss();
        assertFalse(work.getKanplanEnablePrompt().isPresent());
        KanbanPlanningData data = planning.getKanplanData(2L).body;
        // count() gives a long, so assertEquals compares long values with the page's issue count
        // widened.
        assertEquals(data.issues.stream().filter(issue -> data.backlogColumn.statusIds.contains(issue.statusId)).count(), page.getKanbanPlanMode().getBacklog().getIssueCount());
    }
}
