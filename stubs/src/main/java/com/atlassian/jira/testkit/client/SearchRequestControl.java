// Stand-in for an outside library (the host's test kit): saved filters, created by a POST of
// {"name","jql","description","owner"} to rest/backdoor/1.0/filter as the logged-in user.
package com.atlassian.jira.testkit.client;

import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonParser;
import javax.ws.rs.core.MediaType;

public class SearchRequestControl extends RestApiClient
{
    public SearchRequestControl(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    /** Later calls log in as this user, whose password is the user name. */
    public SearchRequestControl loginAs(String username)
    {
        user = username;
        return this;
    }

    /** Returns the new filter's id. */
    public String createFilter(String owner, String jql, String name, String description)
    {
        final String created = createResource().path("filter").type(MediaType.APPLICATION_JSON_TYPE)
                .post(String.class, GSON.toJson(ImmutableMap.of("name", name, "jql", jql, "description", description, "owner", owner)));
        return JsonParser.parseString(created).getAsJsonObject().get("id").getAsString();
    }
}
