/*
 * Lists the sprints of a board through the sprintquery resource. Both overloads of
 * getSprintsForRapidView address the same sprintquery/{rapidViewId} path; they differ only in
 * whether the inclusion flags are sent as query parameters.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintsModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

/**
 * REST client for SprintQueryResource.
 */
public class SprintQueryClient extends RestEndPointClient<SprintQueryClient>
{
    public SprintQueryClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Inject
    public SprintQueryClient(JiraTestedProduct product)
    {
        super(product);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("sprintquery");
    }

    /**
     * Sends no inclusion flags, so the request leaves historic and future sprints unspecified.
     */
    public Response<SprintsModel> getSprintsForRapidView(final Long rapidViewId)
    {
        WebResource webResource = createResource().path(rapidViewId.toString());
        return get(webResource, SprintsModel.class);
    }

    /**
     * Both flags are always sent, as the strings true or false: (5, true, false) gives
     * sprintquery/5?includeHistoricSprints=true&includeFutureSprints=false. A null Boolean throws
     * NullPointerException at toString rather than omitting that parameter; use the
     * single-argument overload to send neither flag.
     */
    public Response<SprintsModel> getSprintsForRapidView(final Long rapidViewId, final Boolean includeHistoricSprints,
                                                         final Boolean includeFutureSprints)
    {
        WebResource webResource = createResource().path(rapidViewId.toString())
                .queryParam("includeHistoricSprints", includeHistoricSprints.toString())
                .queryParam("includeFutureSprints", includeFutureSprints.toString());

        return get(webResource, SprintsModel.class);
    }
}
