package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.functest.greenhopper.rest.api.bean.BoardConfigJson;
import com.atlassian.functest.greenhopper.rest.api.bean.BoardJson;
import com.atlassian.functest.greenhopper.rest.api.bean.PageJson;
import com.atlassian.functest.greenhopper.rest.api.bean.VersionJson;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static com.atlassian.functest.greenhopper.rest.api.PageQueryParams.all;
import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertNoContent;
import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertOk;
import static org.junit.Assert.assertEquals;

/**
 * Calls the board REST client against the restored data, which has two boards. Board 1 is scrum
 * and board 2 is kanban.
 */
public class AgileApiJobTest
{
    private TestKitLocalEnvironmentData environment;
    private BoardClient boards;

    @Before
    public void setUp() throws IOException
    {
        // Restored before each test, because the tests create and delete boards, move issues and
        // set properties.
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
        boards = new BoardClient(environment);
    }

    @Test
    public void listsReadsCreatesAndDeletesBoards()
    {
        PageJson<BoardJson> page = assertOk(boards.getBoards(all()));
        assertEquals(2, page.getValues().size());
        assertEquals("scrum", assertOk(boards.getBoard(1L)).getType());
        // getBoard takes a self link as well as an id; here the link comes from the second board
        // of the page.
        assertEquals("KAN board", assertOk(boards.getBoard(page.getValues().get(1).getSelf())).getName());

        // The arguments are name, type and filter id 10001.
        BoardJson created = assertOk(boards.createBoard("Team board", "kanban", 10001L));
        assertEquals("Team board", assertOk(boards.getBoard(created.getSelf())).getName());
        // The total is 3: the 2 restored boards plus the one just created.
        assertEquals(Long.valueOf(3), assertOk(boards.getBoards(all())).getTotal());
        // An empty name is refused with 400 and creates no board.
        assertEquals(400, boards.createBoard("", "scrum", 10001L).statusCode);
        assertEquals(204, boards.deleteBoard(created.getId()).statusCode);
        // Deleting the same board a second time answers 404, not 204.
        assertEquals(404, boards.deleteBoard(created.getId()).statusCode);
        Response<BoardJson> deleted = boards.getBoard(created.getId());
        assertEquals(404, deleted.statusCode);
        // Reading the deleted board gives a 404 that carries exactly one error message.
        assertEquals(1, deleted.errors.errorMessages.size());
    }

    @Test
    public void readsABoardsConfigurationSprintsEpicsVersionsAndProjects()
    {
        BoardConfigJson configuration = assertOk(boards.getConfiguration(1L));
        assertEquals("10000", configuration.getFilter().getId());
        // Index 2 is the third column of board 1.
        assertEquals("Done", configuration.getColumnConfig().getColumns().get(2).getName());
        assertEquals("customfield_10006", configuration.getEstimation().getField().getFieldId());

        // Index 1 is the second sprint of board 1, which is the active one.
        assertEquals("active", assertOk(boards.getSprints(1L, all())).getValues().get(1).getState());
        assertEquals("Sign-in", assertOk(boards.getEpics(1L, all())).getValues().get(0).getName());
        PageJson<VersionJson> versions = assertOk(boards.getVersions(1L, all()));
        assertEquals(2, versions.getValues().size());
        assertEquals("Version 1.0", assertOk(boards.getVersion(versions.getValues().get(0).getSelf())).getName());
        assertEquals("SCRUM", assertOk(boards.getProjects(1L, all())).getValues().get(0).key);
    }

    @Test
    public void readsIssuesOfTheBoardItsBacklogASprintAndEpics()
    {
        // Board 1 has 7 issues, and 3 of them sit in the backlog.
        assertEquals(Integer.valueOf(7), assertOk(boards.getIssues(1L, all())).total);
        assertEquals(Integer.valueOf(3), assertOk(boards.getIssuesFromBacklog(1L, all())).total);
        assertEquals("SCRUM-4", assertOk(boards.getIssuesForSprint(1L, 2L, all())).issues.get(1).get("key"));
        assertEquals("SCRUM-4", assertOk(boards.getIssuesWithoutEpics(1L, all())).issues.get(0).get("key"));
        assertEquals(Integer.valueOf(2), assertOk(boards.getIssuesForEpic(1L, 10000L, all())).total);

        // Keys and numeric ids can be mixed in one call. After it, sprint 2 reports 0 issues, so
        // these two were all of that sprint.
        assertNoContent(new BacklogClient(environment).moveIssuesToBacklog(Arrays.asList("SCRUM-3", "10003")));
        assertEquals(Integer.valueOf(0), assertOk(boards.getIssuesForSprint(1L, 2L, all())).total);
    }

    @Test
    public void keepsBoardAndSprintProperties()
    {
        BoardPropertyClient boardProperties = new BoardPropertyClient(environment);
        // Properties are kept per board. Deleting "colour" on board 1 leaves the value on board 2
        // in place.
        assertOk(boardProperties.setProperty(1L, "colour", ImmutableMap.of("name", "green")));
        assertOk(boardProperties.setProperty(2L, "colour", ImmutableMap.of("name", "blue")));
        assertEquals("green", assertOk(boardProperties.getProperty(1L, "colour", Map.class)).get("name"));
        assertEquals(204, boardProperties.deleteProperty(1L, "colour").statusCode);
        assertEquals(404, boardProperties.getProperty(1L, "colour", Map.class).statusCode);
        assertEquals("blue", assertOk(boardProperties.getProperty(2L, "colour", Map.class)).get("name"));

        SprintPropertyClient sprintProperties = new SprintPropertyClient(environment);
        // Sprint properties are set and read by sprint id, here sprint 2.
        assertOk(sprintProperties.setProperty(2L, "team", ImmutableMap.of("name", "Blue")));
        assertEquals("Blue", assertOk(sprintProperties.getProperty(2L, "team", Map.class)).get("name"));
    }
}
