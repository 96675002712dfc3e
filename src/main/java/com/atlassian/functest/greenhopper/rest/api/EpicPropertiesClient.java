/*
 * Fetches the epic setup as one EpicPropertiesModel from the api/epicproperties resource. That
 * setup covers the issue type id, the name and status fields, and the done-status option.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class EpicPropertiesClient extends AbstractApiClient<EpicPropertiesClient> {

    public EpicPropertiesClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    public Response<EpicPropertiesModel> getProperties() {
        return get(createResource(), EpicPropertiesModel.class);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        // Calling super first keeps "api" ahead of "epicproperties" in the path.
        return super.addClientPath(webResource).path("epicproperties");
    }
}
