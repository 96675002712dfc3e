/*
 * Exercises UserController against a restored host and checks each change through the testkit
 * backdoor, the application-role control and a work-data REST call made as the user. setUp
 * restores the host before each test, so users, groups and roles from one test do not carry into
 * the next. The tests pin down which repeated or invalid calls are tolerated and which throw.
 */
package com.atlassian.functest.greenhopper;

import com.atlassian.functest.greenhopper.rest.internal.client.WorkClient;
import com.atlassian.jira.exception.NotFoundException;
import com.atlassian.jira.functest.framework.backdoor.ApplicationRoleControl;
import com.atlassian.jira.testkit.client.Backdoor;
import com.atlassian.jira.testkit.client.UsersAndGroupsControl;
import com.atlassian.jira.webtests.util.LocalTestEnvironmentData;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UserControllerJobTest
{
    private LocalTestEnvironmentData environment;
    private UserController users;
    private UsersAndGroupsControl backdoor;

    @Before
    public void setUp() throws IOException
    {
        TestHost.host().restore();
        environment = new LocalTestEnvironmentData();
        users = new UserController(environment);
        backdoor = new Backdoor(environment).usersAndGroups();
    }

    @Test
    public void createsReadOnlyUsersOnlyOnce()
    {
        users.createReadOnlyUser("rita");
        users.createReadOnlyUserInPermissionScheme("sam", 0L);
        // A read-only user gets a group named after it and is kept out of jira-users.
        assertTrue(backdoor.isUserInGroup("rita", "rita-users"));
        assertFalse(backdoor.isUserInGroup("rita", "jira-users"));
        // Each read-only user's group gets jira-software access, the permission-scheme variant
        // included.
        assertTrue(softwareGroups().containsAll(Arrays.asList("rita-users", "sam-users")));
        assertEquals(200, new WorkClient(environment).loginAs("sam").getWorkData(1L).statusCode);
        try
        {
            users.createReadOnlyUser("rita");
            fail("rita added twice");
        }
        catch (IllegalStateException expected)
        {
            // A second creation of the same read-only user throws IllegalStateException and leaves
            // the first one in place.
            assertTrue(backdoor.userExists("rita"));
        }
    }

    @Test
    public void createsAdminsAndUsersPutsThemInGroupsAndDeletesThem()
    {
        users.createAdminUser("ada");
        users.createAdminUser("admin");
        assertTrue(backdoor.isUserInGroup("ada", "jira-administrators"));
        // Creating an admin named admin also succeeds, and that user ends up in jira-users.
        assertTrue(backdoor.isUserInGroup("admin", "jira-users"));

        users.createUser("carl");
        // A repeated createUser, a duplicate group name in addUserToGroups and a second deleteUser
        // all pass without error.
        users.createUser("carl");
        users.addUserToGroups("carl", "testers", "jira-users", "testers");
        assertTrue(backdoor.isUserInGroup("carl", "testers"));
        users.deleteUser("carl");
        users.deleteUser("carl");
        assertFalse(backdoor.userExists("carl"));
        // Once deleted, carl's login gets 401 on the same call that sam passed with 200.
        assertEquals(401, new WorkClient(environment).loginAs("carl").getWorkData(1L).statusCode);
        try
        {
            users.addUserToGroups("carl", "testers");
            fail("a missing user put in a group");
        }
        catch (IllegalStateException expected)
        {
            // Adding a missing user to a group throws IllegalStateException, and no testers group
            // exists afterwards.
            assertFalse(backdoor.groupExists("testers"));
        }
    }

    @Test
    public void givesAndTakesApplicationAccess()
    {
        users.giveGroupApplicationAccess("designers", "jira-software");
        // Granting the same access twice adds designers only once, as the exact list below shows.
        users.giveGroupApplicationAccess("designers", "jira-software");
        assertTrue(backdoor.groupExists("designers"));
        assertEquals(Arrays.asList("jira-users", "jira-administrators", "designers"), softwareGroups());

        users.removeApplicationAccessFromGroup("jira-users", "jira-software");
        assertEquals(Arrays.asList("jira-administrators", "designers"), softwareGroups());
        try
        {
            users.giveGroupApplicationAccess("designers", "jira-core");
            fail("access given to an application without a role");
        }
        catch (NotFoundException expected)
        {
            // jira-core has no role here, so the grant throws NotFoundException and the roles map
            // keeps its single entry.
            assertEquals(1, new ApplicationRoleControl(environment).getRolesMap().size());
        }
    }

    private List<String> softwareGroups()
    {
        return new ApplicationRoleControl(environment).getRolesMap().get("jira-software").getGroups();
    }
}
