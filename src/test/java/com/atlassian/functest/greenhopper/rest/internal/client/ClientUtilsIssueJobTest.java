/*
 * Exercises the ClientUtils issue helpers on the restored data and checks each result with the
 * testkit IssueClient. The tests cover creating a story with points, a sub-task and an epic;
 * transitioning and editing an issue; a transition the workflow refuses; and deleting an issue.
 * Expected keys continue the restored numbering, for example the next SCRUM issue is SCRUM-8, so
 * each test depends on setUp restoring the host first.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.jira.rest.api.issue.IssueCreateResponse;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.sun.jersey.api.client.UniformInterfaceException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ClientUtilsIssueJobTest
{
    private ClientUtils utils;
    private IssueClient issues;

    @Before
    public void setUp() throws IOException
    {
        TestHost.host().restore();
        utils = new ClientUtils(new TestKitLocalEnvironmentData());
        issues = new IssueClient(new TestKitLocalEnvironmentData());
    }

    @Test
    public void createsAStoryWithPointsASubTaskAndAnEpic()
    {
        // The points travel as the string 5 but come back as a JSON number. They are read through
        // Number.intValue so any numeric type compares equal to 5.
        IssueCreateResponse story = utils.createStoryWithPoints("SCRUM", "Remember me", "5", "customfield_10006");
        assertEquals("SCRUM-8", story.key);
        assertEquals(5, ((Number) issues.get(story.key).fields.get("customfield_10006")).intValue());

        IssueCreateResponse subTask = utils.createSubTask(story.key, "Keep a token");
        // getIssueKey turns the numeric id from the create response back into a key. The sub-task
        // takes the next SCRUM key after the story.
        assertEquals("SCRUM-9", utils.getIssueKey(Long.valueOf(subTask.id)));
        // The parent's subtasks field is a list of maps, and the new sub-task is its first entry.
        assertEquals(subTask.key, ((Map<?, ?>) ((List<?>) issues.get(story.key).fields.get("subtasks")).get(0)).get("key"));
        assertEquals(story.key, field(subTask.key, "parent", "key"));
        assertEquals("Sub-task", field(subTask.key, "issuetype", "name"));

        IssueCreateResponse epic = utils.createEpic("KAN", "Shelves", 10004L, "Shelves");
        assertEquals("KAN-3", epic.key);
        assertEquals("Shelves", utils.getCustomFieldValue(epic.key, 10004L));
    }

    @Test
    public void transitionsAndChangesAnIssue()
    {
        utils.transitionIssue("SCRUM-4", "31");
        assertEquals("Done", field("SCRUM-4", "status", "name"));
        // The same issue read by its id, 10003, shows the same Done status, so here 10003 is
        // SCRUM-4.
        assertEquals("Done", field("10003", "status", "name"));

        utils.changeIssueType("SCRUM-4", "Bug");
        utils.addIssueToEpic("SCRUM-4", 10002L, "SCRUM-7");
        utils.setCustomFieldValue("SCRUM-4", 10006L, "8");
        assertEquals("Bug", field("SCRUM-4", "issuetype", "name"));
        assertEquals("SCRUM-7", utils.getCustomFieldValue("SCRUM-4", 10002L));
        // The custom field value 8 reads back as a string. It matches whether the issue is named
        // by key or by id.
        assertEquals("8", utils.getCustomFieldValue("10003", 10006L));
        // Changing the type, the epic link and the points leaves the status reached by the
        // transition unchanged.
        assertEquals("Done", field("SCRUM-4", "status", "name"));
    }

    @Test
    public void aTransitionOutsideTheWorkflowFails()
    {
        try
        {
            // transitionIssue is expected to throw AssertionError when the server refuses
            // transition 99. The issue must then still be in To Do.
            utils.transitionIssue("SCRUM-4", "99");
            fail("transition 99 taken");
        }
        catch (AssertionError expected)
        {
            assertEquals("To Do", field("SCRUM-4", "status", "name"));
        }
    }

    @Test
    public void deletesAnIssue()
    {
        assertEquals(204, utils.deleteIssue("SCRUM-6").statusCode);
        // The same issue named by its id, 10005, is already gone, so this second delete answers
        // 404. getIssueKey then throws with the same status.
        assertEquals(404, utils.deleteIssue("10005").statusCode);
        try
        {
            utils.getIssueKey(10005L);
            fail("deleted issue found");
        }
        catch (UniformInterfaceException expected)
        {
            assertEquals(404, expected.getResponse().getStatus());
        }
    }

    /**
     * Reads an object-valued field as a map and returns one member of it. A missing field gives
     * null, and calling get on it throws NullPointerException.
     */
    private Object field(String issueKey, String field, String member)
    {
        return ((Map<?, ?>) issues.get(issueKey).fields.get(field)).get(member);
    }
}
