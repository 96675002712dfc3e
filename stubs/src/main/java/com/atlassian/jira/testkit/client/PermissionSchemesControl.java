// Stand-in for an outside library (the host's test kit): grants permissions in a permission scheme
// document, {"permissions":[{"permission":10,"group":"g"}]}, at rest/backdoor/1.0/permissionSchemes/{id}.
package com.atlassian.jira.testkit.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.jersey.api.client.WebResource;

public class PermissionSchemesControl extends RestApiClient
{
    public PermissionSchemesControl(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    public void addGroupPermission(Long schemeId, int permission, String groupName)
    {
        final WebResource scheme = createResource().path("permissionSchemes").path(String.valueOf(schemeId));
        final JsonElement found = document(scheme);
        final JsonObject document = found == null ? new JsonObject() : found.getAsJsonObject();
        if (!document.has("permissions"))
        {
            document.add("permissions", new JsonArray());
        }
        final JsonObject grant = new JsonObject();
        grant.addProperty("permission", permission);
        grant.addProperty("group", groupName);
        document.getAsJsonArray("permissions").add(grant);
        send("PUT", scheme, document);
    }
}
