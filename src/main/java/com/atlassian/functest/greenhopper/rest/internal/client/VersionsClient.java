/*
 * Creates versions by posting a VersionModel to the versions resource root and decoding the reply
 * as a VersionModel.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.version.VersionModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

/**
 * REST Client for AddVersionResource.
 */
public class VersionsClient extends RestEndPointClient<VersionsClient>
{
    public VersionsClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Inject
    public VersionsClient(JiraTestedProduct product)
    {
        super(product);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("versions");
    }

    /**
     * The caller's model is the entire request: no path segment or query parameter is added, so
     * everything the server needs must already be in versionModel.
     */
    public Response<VersionModel> postVersion(final VersionModel versionModel)
    {
        return post(createResource(), VersionModel.class, versionModel);
    }
}
