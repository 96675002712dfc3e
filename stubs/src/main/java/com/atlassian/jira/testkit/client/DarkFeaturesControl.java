// Stand-in for an outside library (the host's test kit): site dark features as documents
// {"enabled":true|false} at rest/backdoor/1.0/darkFeatures/site/{key}.
package com.atlassian.jira.testkit.client;

import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonElement;
import com.sun.jersey.api.client.WebResource;

public class DarkFeaturesControl extends RestApiClient
{
    public DarkFeaturesControl(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    public boolean isGlobalEnabled(String featureKey)
    {
        final JsonElement feature = document(site(featureKey));
        return feature != null && feature.getAsJsonObject().get("enabled").getAsBoolean();
    }

    public void enableForSite(String featureKey)
    {
        send("PUT", site(featureKey), ImmutableMap.of("enabled", true));
    }

    public void disableForSite(String featureKey)
    {
        send("PUT", site(featureKey), ImmutableMap.of("enabled", false));
    }

    private WebResource site(String featureKey)
    {
        return createResource().path("darkFeatures/site").path(featureKey);
    }
}
