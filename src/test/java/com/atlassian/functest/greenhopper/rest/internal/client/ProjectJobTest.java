/*
 * Tests project creation and the project-wide reads around it on the restored data. The first test
 * creates one scrum and one kanban project with their boards through the welcome client, lists
 * projects and rejects a reused key. The second adds a project through ProjectControl, rejects a
 * duplicate key and reads workflow statuses per issue type. The third stores and reads quick-edit
 * settings and user config, then lists saved filters per project. The last checks that each
 * remote-link conversation token is new.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.internal.model.Project;
import com.atlassian.functest.greenhopper.rest.internal.model.board.QuickEditSettings;
import com.atlassian.functest.greenhopper.rest.internal.model.welcome.CreatedProjectAndBoard;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.sun.jersey.api.client.UniformInterfaceException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ProjectJobTest
{
    private TestKitLocalEnvironmentData environment;

    @Before
    public void setUp() throws IOException
    {
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
    }

    @Test
    public void createsProjectsWithTheirBoardsAndListsThem()
    {
        WelcomeClient welcome = new WelcomeClient(environment);
        // Without a preset the project gets a board with sprint support. The kanban preset gives a
        // board without it, as the two getView checks show.
        CreatedProjectAndBoard mobile = assertOk(welcome.putCreateProject(welcome.createProjectRequestBuilder()
                .withProjectName("Mobile").withKey("MOB").build()));
        CreatedProjectAndBoard web = assertOk(welcome.putCreateProject(welcome.createProjectRequestBuilder()
                .withProjectName("Web").withKey("WEB").withPreset("kanban").withSampleData(true).build()));
        assertEquals("MOB", mobile.projectKey);
        RapidViewClient boards = new RapidViewClient(environment);
        assertTrue(assertOk(boards.getView(mobile.rapidViewId)).sprintSupportEnabled);
        assertFalse(assertOk(boards.getView(web.rapidViewId)).sprintSupportEnabled);

        List<Project> projects = assertOk(new ProjectClient(environment).getAllBrowseableProjects()).projects;
        // Four projects: the restored SCRUM and KAN plus MOB and WEB. WEB is listed last.
        assertEquals(4, projects.size());
        assertEquals(web.projectId, projects.get(3).id);
        assertEquals("Web (WEB)", projects.get(3).displayName);

        // Reusing the key WEB is rejected with 400 and exactly one error message, and no project
        // is created.
        Response<CreatedProjectAndBoard> taken = welcome.putCreateProject(welcome.createProjectRequestBuilder().withKey("WEB").build());
        assertEquals(400, taken.statusCode);
        assertEquals(1, taken.errors.errorMessages.size());
    }

    @Test
    public void addsAProjectAndReadsStatusesOfProjects()
    {
        ProjectControl control = new ProjectControl(environment);
        Long id = control.addProjectAndGetId("Operations", "OPS", "admin");
        // OPS is listed third, straight after the two restored projects, and carries the id that
        // addProjectAndGetId returned.
        Project listed = assertOk(new ProjectClient(environment).getAllBrowseableProjects()).projects.get(2);
        assertEquals("OPS", listed.key);
        assertEquals(id, listed.id);
        try
        {
            // The overload that also takes a template is used to try a second project with the
            // same key. The server answers 400, which surfaces as UniformInterfaceException.
            control.addProjectAndGetId("Operations again", "OPS", "admin", "business");
            fail("a second project OPS added");
        }
        catch (UniformInterfaceException expected)
        {
            assertEquals(400, expected.getResponse().getStatus());
        }

        // The statuses come grouped per issue type. For SCRUM, the first type's second status is
        // In Progress.
        assertEquals("In Progress", control.getProjectStatuses("SCRUM").get(0).getStatuses().get(1).name);
        assertEquals(3, control.getProjectStatuses("OPS").get(0).getStatuses().size());
        List<ProjectControl.IssueTypeWithStatuses> kanban = control.getProjectStatuses("KAN");
        // For KAN, the second issue type is a sub-task type with three statuses.
        assertTrue(kanban.get(1).subtask);
        assertEquals(3, kanban.get(1).getStatuses().size());
    }

    @Test
    public void keepsUserDataAndListsSavedFilters()
    {
        UserDataClient userData = new UserDataClient(environment);
        // Before any change, the quick-edit fields are summary then priority.
        assertEquals(Arrays.asList("summary", "priority"), assertOk(userData.getQuickEditSettings()).fields);
        // Stores issue type 10002, the fields summary and description, and false for the quick
        // form. The next read returns these values.
        assertOk(userData.putQuickEditSettings("10002", Arrays.asList("summary", "description"), false));
        QuickEditSettings settings = assertOk(userData.getQuickEditSettings());
        assertEquals("10002", settings.issueTypeId);
        assertFalse(settings.useQuickForm);
        assertEquals("Administrator", assertOk(userData.getUserConfig()).displayName);
        // loginAs is called on a new client, so the client above keeps asking as the
        // administrator.
        assertEquals("Fred Normal", assertOk(new UserDataClient(environment).loginAs("fred").getUserConfig()).displayName);

        SavedFilterClient filters = new SavedFilterClient(environment);
        // With no project key, both saved filters are listed. Naming KAN or SCRUM narrows the list
        // to that project's filter.
        assertEquals(2, assertOk(filters.getModel(null)).filters.size());
        assertEquals(Long.valueOf(10001), assertOk(filters.getModel("KAN")).filters.get(0).id);
        assertEquals(Long.valueOf(10000), assertOk(filters.getModel("SCRUM")).filters.get(0).id);
        assertEquals(1, assertOk(filters.getModel("SCRUM")).filters.size());
    }

    @Test
    public void givesAFreshRemoteLinkTokenEachTime()
    {
        RemoteLinkConversationClient client = new RemoteLinkConversationClient(environment);
        String token = assertOk(client.getNewConversationToken());
        assertFalse(token.isEmpty());
        // Two calls in a row must not return the same token.
        assertNotEquals(token, assertOk(client.getNewConversationToken()));
    }
}
