/*
 * Tests the sprint clients on board 1's restored sprints. The first test creates two future
 * sprints, swaps their order and lists sprints through different filters. It then searches the
 * sprint picker, links a page to a sprint, deletes that sprint, and shows that a sprint cannot be
 * created on board 2. The second test reads sprint health and the complete-sprint model, then
 * starts, completes and reopens sprints and checks each state change. It finishes with the team
 * calendars' sprint list. Each state change depends on the previous one, so the calls must keep
 * this order.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.api.SprintGreenhopperClient;
import com.atlassian.functest.greenhopper.rest.api.bean.StartSprintJson;
import com.atlassian.functest.greenhopper.rest.integration.client.TeamCalendarsClient;
import com.atlassian.functest.greenhopper.rest.integration.model.TeamCalendarsSprintList;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.CompleteSprintViewModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintPickerModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.StartSprintRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SwapSprintRequest;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.Assert.assertThat;

/**
 * Job 6: sprints created, renamed, swapped, picked, linked to a page and deleted; started,
 * completed and reopened; their health and the team calendars' list.
 */
public class SprintsJobTest
{
    private TestKitLocalEnvironmentData environment;
    private ClientUtils utils;
    private SprintClient sprints;

    @Before
    public void restore() throws Exception
    {
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
        utils = new ClientUtils(environment);
        sprints = new SprintClient(environment);
    }

    @Test
    public void managesTheSprintsOfABoard()
    {
        // A sprint made without dates is FUTURE. The one made through createSprintWithDates gets a
        // start date.
        SprintModel alpha = utils.createSprint("Alpha", 1L);
        assertThat(alpha.state, is(SprintModel.State.FUTURE));
        SprintModel beta = utils.createSprintWithDates("Beta", 1L);
        assertThat(beta.startDate, notNullValue());
        // The swap answers with the sprint it was called on. After it, Beta sorts before Alpha in
        // every list below.
        assertThat(sprints.swapSprint(alpha.id, SwapSprintRequest.swapWith(beta.id)).body.id, is(alpha.id));

        SprintQueryClient query = new SprintQueryClient(environment);
        // The unfiltered list holds the three restored sprints and then the two new ones, in
        // swapped order.
        assertThat(names(query.getSprintsForRapidView(1L).body.sprints), contains("SCRUM Sprint 1", "SCRUM Sprint 2", "SCRUM Sprint 3", "Beta", "Alpha"));
        // With these two flags, SCRUM Sprint 1 drops out while both new sprints stay. With the
        // flags reversed, only SCRUM Sprint 1 and 2 remain.
        assertThat(names(query.getSprintsForRapidView(1L, false, true).body.sprints), contains("SCRUM Sprint 2", "SCRUM Sprint 3", "Beta", "Alpha"));
        assertThat(names(query.getSprintsForRapidView(1L, true, false).body.sprints), contains("SCRUM Sprint 1", "SCRUM Sprint 2"));

        SprintPickerModel picker = sprints.getSprintPickerResults("scrum").body;
        // Searching scrum suggests only SCRUM Sprint 2 and 3. SCRUM Sprint 1 and the new sprints
        // are not suggested, and the matches report their board's name.
        assertThat(picker.suggestions.stream().map(entry -> entry.name).collect(Collectors.toList()), contains("SCRUM Sprint 2", "SCRUM Sprint 3"));
        assertThat(picker.allMatches.get(0).boardName, is("SCRUM board"));

        SprintPagesClient.LinkPageToSprintModel page = new SprintPagesClient.LinkPageToSprintModel();
        page.pageId = "123";
        page.pageTitle = "Retrospective";
        // Linking a page answers 204 with no body. The page title then appears as the sprint's
        // first remote link.
        assertThat(new SprintPagesClient(environment).linkPage(alpha.id, page).statusCode, is(204));
        assertThat(sprints.getEditSprintModel(alpha.id).body.sprint.remoteLinks.get(0).title, is("Retrospective"));

        // Deleting needs both the sprint id and its board id. Afterwards, reading the sprint
        // answers 404.
        assertThat(sprints.deleteSprint(alpha.id, 1L).statusCode, is(204));
        assertThat(sprints.getEditSprintModel(alpha.id).statusCode, is(404));
        // Board 2 cannot take a sprint, so creating one there is refused with 400.
        assertThat(sprints.createSprint(2L).statusCode, is(400));
    }

    @Test
    public void startsCompletesAndReopensSprints()
    {
        // The health of sprint 2 on board 1 reports one value per column: 1.0, 1.0 and 0.0.
        assertThat(new SprintHealthClient(environment).getHealth(1L, 2L).body.progress.columns.stream().map(column -> column.value).collect(Collectors.toList()), contains(1.0, 1.0, 0.0));
        CompleteSprintClient complete = new CompleteSprintClient(environment);
        CompleteSprintViewModel completing = complete.getCompleteSprintViewModel(2L, 1L).body;
        // Sprint 2 has two incomplete issues, and by default they would move to sprint 3.
        assertThat(completing.incompleteIssues, is(2L));
        assertThat(completing.defaultIncompleteIssueDestination.getId(), is(3L));

        StartSprintClient start = new StartSprintClient(environment);
        StartSprintRequest startThree = StartSprintRequest.create(start.getStartSprintModel(1L, 3L).body);
        // At this point, before sprint 2 is completed, starting sprint 3 is refused with 400.
        assertThat(start.startSprint(startThree).statusCode, is(400));
        // Completes sprint 2 and names sprint 3 as the destination. The reopen model then shows
        // sprint 2 as CLOSED.
        assertThat(complete.postCompleteSprint(2L, 1L, 3L).body.message, notNullValue());
        assertThat(new ReopenSprintClient(environment).getReopenSprintViewModel(2L, 1L).body.sprint.state, is(SprintModel.State.CLOSED));

        // Once sprint 2 is completed, a new sprint holding SCRUM-6 can be created and started, and
        // it becomes ACTIVE.
        SprintModel delta = utils.createAndStartSprint("Delta", 1L, "SCRUM-6");
        assertThat(delta.state, is(SprintModel.State.ACTIVE));
        StartSprintJson three = new SprintGreenhopperClient(environment).getStartSprint(3L, 1L).body;
        // Sprint 3 lists SCRUM-3, SCRUM-4 and SCRUM-5, in that order.
        assertThat(three.getIssuesForSprint(), contains("SCRUM-3", "SCRUM-4", "SCRUM-5"));
        assertThat(complete.postCompleteSprint(delta.id, 1L).statusCode, is(200));
        // Reopening sprint 2 makes it ACTIVE again; it is the second entry of board 1's sprint
        // list.
        assertThat(new ReopenSprintClient(environment).postReopenSprint(2L, 1L).statusCode, is(200));
        assertThat(new SprintQueryClient(environment).getSprintsForRapidView(1L).body.sprints.get(1).state, is(SprintModel.State.ACTIVE));

        TeamCalendarsClient calendars = new TeamCalendarsClient(environment);
        TeamCalendarsSprintList scrum = calendars.getSprintList("project = SCRUM", null).body;
        // Closed sprints are marked here. SCRUM Sprint 1 and the completed Delta are closed, and
        // the reopened SCRUM Sprint 2 is open.
        assertThat(scrum.sprints.stream().map(sprint -> sprint.name + (sprint.closed ? " (closed)" : "")).collect(Collectors.toList()),
                contains("SCRUM Sprint 1 (closed)", "SCRUM Sprint 2", "Delta (closed)"));
        // Asked by project id 10001 instead of a JQL query, the list is empty.
        assertThat(calendars.getSprintList(null, 10001L).body.sprints.size(), is(0));
    }

    private static List<String> names(List<SprintModel> sprints)
    {
        return sprints.stream().map(sprint -> sprint.name).collect(Collectors.toList());
    }
}
