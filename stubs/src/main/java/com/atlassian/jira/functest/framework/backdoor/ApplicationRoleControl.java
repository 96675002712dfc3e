// Stand-in for an outside library (the host's functional-test kit): application roles, kept as one
// document, [{"key":"jira-software","groups":["g"]}], at rest/backdoor/1.0/applicationrole.
package com.atlassian.jira.functest.framework.backdoor;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.RestApiClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.jersey.api.client.WebResource;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApplicationRoleControl extends RestApiClient
{
    public ApplicationRoleControl(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    /** Roles by application key; none when the host keeps no roles. */
    public Map<String, ApplicationRoleBean> getRolesMap()
    {
        final Map<String, ApplicationRoleBean> roles = new LinkedHashMap<String, ApplicationRoleBean>();
        for (JsonElement role : roles())
        {
            final ApplicationRoleBean bean = GSON.fromJson(role, ApplicationRoleBean.class);
            roles.put(bean.key, bean);
        }
        return roles;
    }

    /** Replaces the groups of the application's role. */
    public void putRole(String application, String... groups)
    {
        final JsonArray roles = roles();
        for (JsonElement role : roles)
        {
            if (application.equals(role.getAsJsonObject().get("key").getAsString()))
            {
                role.getAsJsonObject().add("groups", GSON.toJsonTree(Arrays.asList(groups)));
            }
        }
        send("PUT", resource(), roles);
    }

    private JsonArray roles()
    {
        final JsonElement roles = document(resource());
        return roles == null ? new JsonArray() : roles.getAsJsonArray();
    }

    private WebResource resource()
    {
        return createResource().path("applicationrole");
    }

    public static class ApplicationRoleBean
    {
        private String key;
        private List<String> groups;

        public List<String> getGroups()
        {
            return groups;
        }
    }
}
