/*
 * Builds a new project and scrum board over REST, fills it, and reads the content back through
 * each board read. setUp adds the MOB project and a scrum board on it. The first test adds an
 * epic, a pointed story linked to that epic, a second story, a started sprint holding both stories
 * and a version. It then checks work data, quick filters, the backlog, the agile board client, the
 * details view, epic search and the release model. The second test checks that a kanban board on
 * the same project has three columns and refuses sprints.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.api.BoardClient;
import com.atlassian.functest.greenhopper.rest.api.PageQueryParams;
import com.atlassian.functest.greenhopper.rest.internal.client.configuration.RapidViewConfigClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.PlanningData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidBoardIssue;
import com.atlassian.functest.greenhopper.rest.internal.model.board.WorkData;
import com.atlassian.functest.greenhopper.rest.internal.model.issue.UpdateFieldRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.release.ReleaseViewModel;
import com.atlassian.functest.greenhopper.rest.internal.model.version.VersionModel;
import com.atlassian.jira.rest.v2.search.SearchResultsBean;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertOk;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * A project, a board, issues, an epic, a sprint and a version made over REST, then read back
 * through each read of the board.
 */
public class NewBoardJobTest
{
    private TestKitLocalEnvironmentData environment;
    private ClientUtils utils;
    private long project;
    private long board;

    @Before
    public void setUp() throws IOException
    {
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
        utils = new ClientUtils(environment);
        project = new ProjectControl(environment).addProjectAndGetId("Mobile", "MOB", "admin");
        // The new project's id is used for the board here and for the version below, and the board
        // id feeds every read in the tests.
        board = utils.createScrumBoard("Mobile board", project);
    }

    @Test
    public void readsWhatWasMadeOnANewBoard()
    {
        String epic = utils.createEpic("MOB", "Offline mode", 10004L, "Offline").key;
        String story = utils.createStoryWithPoints("MOB", "Sync on start", "5", "customfield_10006").key;
        String other = utils.createIssue("Story", "MOB", "Show the sync state").key;
        // 10002 is the epic link field passed to addIssueToEpic. The backlog and epic search below
        // find the epic through it.
        utils.addIssueToEpic(story, 10002L, epic);
        // Only the story is assigned to admin. This is what lets the board's first quick filter
        // keep the story and drop the other issue.
        assertOk(new DetailsViewClient(environment).putUpdateFieldResponse(new UpdateFieldRequest().issueIdOrKey(story).fieldId("assignee").newValue("admin")));
        // Both stories go into the started sprint and the epic stays out. So work data lists
        // exactly those two, and the backlog sprint holds two issue ids.
        utils.createAndStartSprint("Mobile sprint", board, story, other);
        VersionModel version = new VersionModel();
        version.projectId = project;
        version.name = "Mobile 1.0";
        assertOk(new VersionsClient(environment).postVersion(version));

        WorkClient work = new WorkClient(environment);
        // Work data lists issues in sprint order: the story first, then the other.
        assertEquals(asList(story, other), keys(assertOk(work.getWorkData(board)).issuesData.issues));
        // The first quick filter in the edit model is applied on its own. Only the issue assigned
        // to admin is left.
        Long mine = assertOk(new RapidViewConfigClient(environment).getEditModel(board)).quickFilterConfig.quickFilters.get(0).id;
        assertEquals(asList(story), keys(assertOk(work.getWorkData(board, Collections.singleton(mine))).issuesData.issues));

        PlanningData backlog = assertOk(new PlanningModeClient(environment).getData(board));
        assertEquals(2, backlog.getSprintByName("Mobile sprint").issuesIds.size());
        assertEquals(asList(epic), keys(backlog.epicData.epics));
        assertEquals("Mobile 1.0", backlog.versionData.versionsPerProject.get(project).get(0).name);

        BoardClient agile = new BoardClient(environment);
        // A page of size one with total 3. The total counts the epic and both stories on the
        // board, while the page itself holds a single issue.
        SearchResultsBean page = assertOk(agile.getIssues(board, PageQueryParams.pagination(1, 1)));
        assertEquals(Integer.valueOf(3), page.total);
        assertEquals(1, page.issues.size());
        assertEquals("active", assertOk(agile.getSprints(board, PageQueryParams.pagination(0, 10))).getValues().get(0).getState());
        assertEquals("Offline", assertOk(agile.getEpics(board, PageQueryParams.pagination(0, 10))).getValues().get(0).getName());
        assertEquals("Mobile 1.0", assertOk(agile.getVersions(board, PageQueryParams.pagination(0, 10))).getValues().get(0).getName());

        // In the details view for the story, the second field entry holds its points, 5.
        assertEquals("5", assertOk(new DetailsViewClient(environment).getIssueDetailsResponse(board, story)).fields.get(1).value);
        EpicClient epics = new EpicClient(environment);
        // The search text off matches the epic Offline mode within MOB. The same search on SCRUM
        // finds nothing.
        assertEquals(epic, assertOk(epics.listEpics("off", 10, "MOB")).epicLists.get(0).epicNames.get(0).key);
        assertEquals(0, assertOk(epics.listEpics("off", 10, "SCRUM")).total);

        // Transition 31 moves the story to Done. Counting the third column of the board's work
        // data for a release then gives one issue.
        utils.transitionIssue(story, "31");
        ReleaseViewModel release = assertOk(new ReleaseClient(environment).getModel(board, assertOk(work.getWorkData(board)).columnsData.columns.get(2).id));
        assertEquals(1, release.projectIssueDetails.get(0).issueCount);
    }

    @Test
    public void aNewKanbanBoardHasItsOwnColumnsAndNoSprints()
    {
        long kanban = utils.createKanbanBoard("Mobile flow", project);
        String task = utils.createIssue("Task", "MOB", "Fix the icon").key;
        WorkData work = assertOk(new WorkClient(environment).getWorkData(kanban));
        // A new kanban board gets the three columns To Do, In Progress and Done, in that order.
        assertEquals(asList("To Do", "In Progress", "Done"), work.columnsData.columns.stream().map(column -> column.name).collect(Collectors.toList()));
        assertEquals(asList(task), keys(work.issuesData.issues));
        // Creating a sprint on the kanban board is refused with 400.
        assertEquals(400, new SprintClient(environment).createSprint(kanban).statusCode);
    }

    /**
     * Keeps the board's issue order, so the lists compare order as well as keys.
     */
    private static List<String> keys(List<RapidBoardIssue> issues)
    {
        return issues.stream().map(issue -> issue.key).collect(Collectors.toList());
    }
}
