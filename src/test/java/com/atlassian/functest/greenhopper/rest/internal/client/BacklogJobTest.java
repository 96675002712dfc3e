package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.internal.client.configuration.RapidViewConfigClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.KanbanPlanModeResourceData.DisableKanPlanData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.KanbanPlanningData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.PlanningData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidBoardIssue;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidListConfig;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.Status;
import com.atlassian.functest.greenhopper.rest.internal.model.navigation.WebItemAction;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.fail;

/**
 * Job 9 (and the kanban part of job 3): the backlog of a scrum board, its epics, versions, issues
 * and sprint actions, and the kanban backlog switched on and off.
 */
public class BacklogJobTest
{
    private TestKitLocalEnvironmentData environment;
    private PlanningModeClient plan;

    @Before
    public void restore() throws Exception
    {
        // Restored before each test, because the kanban test converts board 2 and moves its
        // statuses.
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
        plan = new PlanningModeClient(environment);
    }

    @Test
    public void givesTheBacklogOfAScrumBoard()
    {
        PlanningData data = plan.getData(1L).body;
        // contains() checks both the exact order and the count of the issues.
        assertThat(keys(data.issues), contains("SCRUM-3", "SCRUM-4", "SCRUM-5", "SCRUM-6"));
        assertThat(data.sprints.stream().map(sprint -> sprint.name).collect(Collectors.toList()), contains("SCRUM Sprint 2", "SCRUM Sprint 3"));
        // The lookup ignores case: "scrum sprint 3" finds "SCRUM Sprint 3". That sprint holds only
        // issue 10004.
        assertThat(data.getSprintByName("scrum sprint 3").issuesIds, contains(10004L));
        // The extra arguments narrow the issues to SCRUM-3 alone. Adding the unknown id 99 to the
        // set makes the call answer 400.
        assertThat(keys(plan.getData(1L, ImmutableSet.of(1L), "SCRUM").body.issues), contains("SCRUM-3"));
        assertThat(plan.getData(1L, ImmutableSet.of(1L, 99L), "").statusCode, is(400));

        assertThat(keys(plan.getEpics(1L).body.epics), contains("SCRUM-1", "SCRUM-7"));
        assertThat(plan.getVersions(1L).body.versionData.versionsPerProject.get(10000L).stream().map(version -> version.name).collect(Collectors.toList()), contains("Version 1.0", "Version 2.0"));
        assertThat(plan.getIssue(1L, 10004L).epic, is("SCRUM-7"));
        // Sprint 3 offers "Delete sprint", while sprint 2 offers only "Edit sprint".
        assertThat(actions(1L, 3L), contains("Edit sprint", "Delete sprint"));
        assertThat(actions(1L, 2L), contains("Edit sprint"));
        assertThat(plan.closeSprintGoalOnboarding().statusCode, is(204));
    }

    @Test
    public void switchesTheKanbanBacklogOnAndOff()
    {
        KanbanPlanModeResourceClient kanban = new KanbanPlanModeResourceClient(environment);
        // Board 2 has no kanban backlog yet, so its data answers 400. Scrum board 1 cannot be
        // converted (400), but board 2 can (204).
        assertThat(plan.getKanplanData(2L).statusCode, is(400));
        assertThat(kanban.autoConvertKanPlan(1L).statusCode, is(400));
        assertThat(kanban.autoConvertKanPlan(2L).statusCode, is(204));

        KanbanPlanningData data = plan.getKanplanData(2L).body;
        // After conversion the backlog column holds status 10000, and "To Do" has no statuses
        // left.
        assertThat(data.backlogColumn.statusIds, contains("10000"));
        assertThat(data.selectedForDevelopmentColumn.name, is("To Do"));
        assertThat(data.selectedForDevelopmentColumn.statusIds, is(empty()));
        assertThat(keys(data.issues), contains("KAN-1"));

        // The first status of the third column of board 2, which is "In Progress".
        Status inProgress = new RapidViewConfigClient(environment).getEditModel(2L).body.rapidListConfig.mappedColumns.get(2).mappedStatuses.get(0);
        RapidListConfig moved = kanban.moveStatusToKanPlanColumn(2L, inProgress);
        // After the move, "In Progress" joins "To Do" in the first column, and the third column is
        // left empty.
        assertThat(moved.mappedColumns.get(0).mappedStatuses.stream().map(Status::getName).collect(Collectors.toList()), contains("To Do", "In Progress"));
        assertThat(moved.mappedColumns.get(2).mappedStatuses, is(empty()));

        // Disbanding brings back the three columns. "In Progress" stays in the first column, and
        // the kanban data answers 400 again.
        DisableKanPlanData disbanded = kanban.disbandBacklogColumn(2L).body;
        assertThat(disbanded.isSuccessful, is(true));
        assertThat(disbanded.columns.stream().map(column -> column.name).collect(Collectors.toList()), contains("To Do", "In Progress", "Done"));
        assertThat(disbanded.columns.get(0).mappedStatuses.stream().map(status -> status.name).collect(Collectors.toList()), contains("To Do", "In Progress"));
        assertThat(plan.getKanplanData(2L).statusCode, is(400));
        try
        {
            // With no backlog column, the move throws a NullPointerException carrying this
            // message.
            kanban.moveStatusToKanPlanColumn(2L, inProgress);
            fail("the board has no kanban backlog column");
        }
        catch (NullPointerException e)
        {
            assertThat(e.getMessage(), is("The board doesn't have a KanPlan column"));
        }
    }

    private List<String> actions(Long board, Long sprint)
    {
        // Only the action names of the first section are listed.
        return plan.getSprintActions(board, sprint).body.sections.get(0).actions.stream().map((WebItemAction action) -> action.name).collect(Collectors.toList());
    }

    private static List<String> keys(List<RapidBoardIssue> issues)
    {
        return issues.stream().map(issue -> issue.key).collect(Collectors.toList());
    }
}
