package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

/**
 * Parameterised with RankClient rather than itself, so any self-typed return from the base class
 * is typed as RankClient.
 */
public class EpicPropertiesClient extends AbstractApiClient<RankClient> {

    public EpicPropertiesClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    public Response<EpicPropertiesModel> getProperties() {
        return get(createResource(), EpicPropertiesModel.class);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        // Resolves to <base>/.../api/epicproperties via the base class path.
        return super.addClientPath(webResource).path("epicproperties");
    }
}
