/*
 * Sets up users, groups, permissions and application access on a Jira instance for tests. It uses
 * testkit controls and a Backdoor, all built in the constructor from one environment. Each
 * read-only user gets a personal "<name>-users" group. That group is given jira-software access
 * and, optionally, project browse permission in a permission scheme. Application access is changed
 * by reading the role's current groups and writing the whole list back through putRole. Several
 * methods check for existence first, so calling them again does not fail.
 */
package com.atlassian.functest.greenhopper;

import com.atlassian.jira.exception.NotFoundException;
import com.atlassian.jira.functest.framework.backdoor.ApplicationRoleControl;
import com.atlassian.jira.testkit.client.Backdoor;
import com.atlassian.jira.testkit.client.PermissionSchemesControl;
import com.atlassian.jira.testkit.client.PermissionsControl;
import com.atlassian.jira.testkit.client.UsersAndGroupsControl;
import com.atlassian.jira.util.dbc.Assertions;
import com.atlassian.jira.webtests.util.JIRAEnvironmentData;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class UserController
{
    private static final String JIRA_SOFTWARE_APPLICATION = "jira-software";
    private static final String JIRA_USERS_GROUP = "jira-users";
    private static final String JIRA_ADMINISTRATORS_GROUP = "jira-administrators";

    private Backdoor backdoor;
    private UsersAndGroupsControl usersAndGroupsControl;
    private PermissionsControl permissionsControl;
    private PermissionSchemesControl permissionSchemesControl;
    private ApplicationRoleControl applicationRoleControl;

    public UserController(JIRAEnvironmentData environmentData)
    {
        usersAndGroupsControl = new UsersAndGroupsControl(environmentData);
        permissionsControl = new PermissionsControl(environmentData);
        permissionSchemesControl = new PermissionSchemesControl(environmentData);
        applicationRoleControl = new ApplicationRoleControl(environmentData);
        backdoor = new Backdoor(environmentData);
    }

    public void createReadOnlyUser(String username)
    {
        usersAndGroupsControl.addUser(username, username, username, username + "@example.com", false);
        // The user is taken out of jira-users so that the personal group created below carries its
        // jira-software access.
        usersAndGroupsControl.removeUserFromGroup(username, JIRA_USERS_GROUP);

        // For "viewer" this gives "viewer-users".
        String groupName = getGroupName(username);
        usersAndGroupsControl.addGroup(groupName);
        usersAndGroupsControl.addUserToGroup(username, groupName);

        // The group already exists at this point, so giveGroupApplicationAccess only updates the
        // jira-software role.
        giveGroupApplicationAccess(groupName, JIRA_SOFTWARE_APPLICATION);
    }

    public void createReadOnlyUserInPermissionScheme(String userName, Long permissionSchemeId)
    {
        // The permission below is granted to the same personal group, because getGroupName derives
        // it the same way.
        createReadOnlyUser(userName);
        // 10 is the "BROWSE_PROJECTS" permission ID
        permissionSchemesControl.addGroupPermission(permissionSchemeId, 10, getGroupName(userName));
    }

    public void createAdminUser(String userName)
    {
        // This call tolerates an existing user. The user is then added to both the administrators
        // and the users group.
        usersAndGroupsControl.addUserEvenIfUserExists(userName, userName, userName, userName + "@company.example", false);
        usersAndGroupsControl.addUserToGroup(userName, JIRA_ADMINISTRATORS_GROUP);
        usersAndGroupsControl.addUserToGroup(userName, JIRA_USERS_GROUP);
    }

    private String getGroupName(String username)
    {
        return username + "-users";
    }

    public void addUserToGroups(String username, String...groups)
    {
        // Throws IllegalStateException if the user is missing. Groups the user already belongs to
        // are skipped, so repeating the call is harmless.
        Preconditions.checkState(backdoor.usersAndGroups().userExists(username), "User must exist");
        for (String group : groups)
        {
            if (!backdoor.usersAndGroups().isUserInGroup(username, group))
            {
                backdoor.usersAndGroups().addUserToGroup(username, group);
            }
        }
    }

    /**
     * Creates a user with the following scheme, in case they do not exist: (username, password, email, fullname)
     * @param username username
     */
    public void createUser(String username)
    {
        // An existing user is left untouched, so its password and email are not reset.
        if (!backdoor.usersAndGroups().userExists(username))
        {
            backdoor.usersAndGroups().addUser(username, username, username, username + "@example.com");
        }
    }

    public void deleteUser(String username)
    {
        // Deleting a user that does not exist does nothing.
        if (backdoor.usersAndGroups().userExists(username))
        {
            backdoor.usersAndGroups().deleteUser(username);
        }
    }

    // application is e.g. "jira-software"
    public void giveGroupApplicationAccess(@Nonnull String group, String application)
    {
        // A null group is rejected before any remote call is made.
        Assertions.notNull(group);
        if (!backdoor.usersAndGroups().groupExists(group))
        {
            backdoor.usersAndGroups().addGroup(group);
        }

        // putRole receives the complete list, the existing groups plus the new one, so earlier
        // grants stay in place.
        List<String> existingGroups = getGroupsWithApplicationAccess(application);
        // If the group already has access, nothing is written.
        if (!existingGroups.contains(group))
        {
            existingGroups.add(group);
            applicationRoleControl.putRole(application, existingGroups.toArray(new String[existingGroups.size()]));
        }
    }

    public void removeApplicationAccessFromGroup(@Nonnull String group, String application)
    {
        Assertions.notNull(group);
        // The groups are copied into a new list before removal. An absent group leaves the list
        // unchanged, but it is still written back.
        List<String> existingGroups = Lists.newArrayList(getGroupsWithApplicationAccess(application));
        existingGroups.remove(group);
        applicationRoleControl.putRole(application, existingGroups.toArray(new String[existingGroups.size()]));
    }

    private List<String> getGroupsWithApplicationAccess(String application)
    {
        // An application key missing from the roles map raises NotFoundException, with a hint that
        // its license may be missing.
        Map<String, ApplicationRoleControl.ApplicationRoleBean> rolesMap = applicationRoleControl.getRolesMap();
        ApplicationRoleControl.ApplicationRoleBean applicationRoleBean = rolesMap.get(application);
        if (applicationRoleBean == null)
        {
            throw new NotFoundException(application + " application not found. Try adding a valid license for it.");
        }
        return applicationRoleBean.getGroups();
    }
}
