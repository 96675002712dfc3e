/*
 * Tests WorkClient reads of the restored board data. It covers the work data of each board with
 * and without a quick filter, a 404 for an unknown board, single work issues read by board and
 * issue id, and workflow transitions grouped by project and issue type.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.internal.model.board.WorkData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.WorkTransitionsResponse;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WorkJobTest
{
    private WorkClient client;

    @Before
    public void setUp()
    {
        TestHost.host();
        client = new WorkClient(new TestKitLocalEnvironmentData());
    }

    @Test
    public void readsWorkDataOfEachBoardAndOfAQuickFilter()
    {
        WorkData scrum = assertOk(client.getWorkData(1L));
        assertEquals("Done", scrum.columnsData.columns.get(2).name);
        // The order data of board 1 lists issue ids 10002 and 10003, in that order.
        assertEquals(Arrays.asList(10002L, 10003L), scrum.orderData.issueIds);
        assertEquals("ACTIVE", scrum.sprintsData.sprints.get(0).state.name());
        assertEquals("KAN-1", assertOk(client.getWorkData(2L)).issuesData.issues.get(0).key);

        // Quick filter 1 is echoed back as the active filter, and SCRUM-3 is the first issue left.
        WorkData filtered = assertOk(client.getWorkData(1L, Collections.singleton(1L)));
        assertEquals(1L, filtered.issuesData.activeFilters.get(0).id);
        assertEquals("SCRUM-3", filtered.issuesData.issues.get(0).key);
    }

    @Test
    public void aMissingBoardIsAnsweredNotFound()
    {
        Response<WorkData> response = client.getWorkData(99L);
        assertEquals(404, response.statusCode);
        // A 404 carries no body, only one error message.
        assertNull(response.body);
        assertEquals(1, response.errors.errorMessages.size());
    }

    @Test
    public void readsAWorkIssue()
    {
        // Board 1 with issue id 10002 gives the summary Reset a password, and board 2 with id
        // 10007 gives KAN-1.
        assertEquals("Reset a password", client.getIssue(1L, 10002L).summary);
        assertEquals("KAN-1", client.getIssue(2L, 10007L).key);
    }

    @Test
    public void readsTransitionsOfProjectsOnce()
    {
        // Project 10000 asked for twice yields a single workflow mapping, so repeated ids are read
        // only once; Software workflow has three transitions.
        WorkTransitionsResponse one = assertOk(client.getTransitions(Arrays.asList(10000L, 10000L)));
        assertEquals(1, one.projectAndIssueTypeToWorkflow.size());
        assertEquals(3, one.workflowToTransitions.get("Software workflow").size());

        WorkTransitionsResponse both = assertOk(client.getTransitions(Arrays.asList(10001L, 10000L)));
        // Workflows are keyed by project id and then by issue type id as a string.
        assertEquals("Kanban workflow", both.projectAndIssueTypeToWorkflow.get(10001L).get("10002"));
        WorkTransitionsResponse.WorkTransitionEntry start = both.workflowToTransitions.get("Kanban workflow").iterator().next();
        // The first Kanban workflow transition leads from status 10000 to status 3.
        assertEquals(Long.valueOf(3), start.toStatusId);
        assertEquals(Long.valueOf(10000), start.fromStatusId);
    }
}
