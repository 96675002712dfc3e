// Stand-in for an outside library (the host's test kit): users and groups as documents at
// rest/backdoor/1.0/user/{name} (with "password" and "groups") and rest/backdoor/1.0/group/{name}.
package com.atlassian.jira.testkit.client;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.jersey.api.client.WebResource;

public class UsersAndGroupsControl extends RestApiClient
{
    private static final String DEFAULT_GROUP = "jira-users";

    public UsersAndGroupsControl(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    public void addUser(String username, String password, String displayName, String email)
    {
        addUser(username, password, displayName, email, false);
    }

    /** Fails when the user exists already. The host sends no e-mail, so sendEmail changes nothing. */
    public void addUser(String username, String password, String displayName, String email, boolean sendEmail)
    {
        if (userExists(username))
        {
            throw new IllegalStateException("User " + username + " already exists");
        }
        addUserEvenIfUserExists(username, password, displayName, email, sendEmail);
    }

    /** Leaves an existing user as it is. */
    public void addUserEvenIfUserExists(String username, String password, String displayName, String email, boolean sendEmail)
    {
        if (!userExists(username))
        {
            send("PUT", user(username), ImmutableMap.of("name", username, "password", password, "displayName", displayName,
                    "emailAddress", email, "groups", ImmutableList.of(DEFAULT_GROUP)));
        }
    }

    public boolean userExists(String username)
    {
        return document(user(username)) != null;
    }

    public void deleteUser(String username)
    {
        send("DELETE", user(username), null);
    }

    public void addGroup(String groupName)
    {
        send("PUT", group(groupName), ImmutableMap.of("name", groupName));
    }

    public boolean groupExists(String groupName)
    {
        return document(group(groupName)) != null;
    }

    public boolean isUserInGroup(String username, String groupName)
    {
        final JsonElement user = document(user(username));
        return user != null && user.getAsJsonObject().getAsJsonArray("groups").contains(new JsonPrimitive(groupName));
    }

    public void addUserToGroup(String username, String groupName)
    {
        changeGroup(username, groupName, true);
    }

    public void removeUserFromGroup(String username, String groupName)
    {
        changeGroup(username, groupName, false);
    }

    private void changeGroup(String username, String groupName, boolean member)
    {
        final JsonObject user = document(user(username)).getAsJsonObject();
        final JsonPrimitive group = new JsonPrimitive(groupName);
        user.getAsJsonArray("groups").remove(group);
        if (member)
        {
            user.getAsJsonArray("groups").add(group);
        }
        send("PUT", user(username), user);
    }

    private WebResource user(String username)
    {
        return createResource().path("user").path(username);
    }

    private WebResource group(String groupName)
    {
        return createResource().path("group").path(groupName);
    }
}
