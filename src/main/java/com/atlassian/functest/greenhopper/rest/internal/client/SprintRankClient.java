/*
 * Sends a SprintRankRequest with PUT to the sprint/rank resource and decodes the reply as a
 * RankResponse.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.api.rank.RankResponse;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintRankRequest;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

/**
 * REST Client for SprintRankResource.
 */
public class SprintRankClient extends RestEndPointClient<SprintRankClient>
{
    public SprintRankClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Inject
    public SprintRankClient(JiraTestedProduct product)
    {
        super(product);
    }

    /**
     * Protected, unlike the public counterparts in the sibling clients. Only subclasses and
     * classes in this package can build one from a raw base URL and version.
     */
    protected SprintRankClient(final String baseUrl, final String version)
    {
        super(baseUrl, version);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("sprint").path("rank");
    }

    /**
     * No path segment or query string is added, so everything the server needs must travel in the
     * request body.
     */
    public Response<RankResponse> updateSprintAndRank(final SprintRankRequest request)
    {
        WebResource webResource = createResource();

        return put(webResource, RankResponse.class, request);
    }
}
