/*
 * Handles starting a sprint in two steps that share the sprint/{sprintId}/start path. A GET
 * returns the start-sprint model for a given board. A PUT sends a StartSprintRequest and decodes
 * the reply as a SprintModel. The methods share no state, so a test may call startSprint without
 * fetching the model first.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.StartSprintModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.StartSprintRequest;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

/**
 * Rest Client for StartSprintResource.
 */
public class StartSprintClient extends RestEndPointClient<StartSprintClient>
{

    public StartSprintClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Inject
    public StartSprintClient(JiraTestedProduct product)
    {
        super(product);
    }

    public StartSprintClient(String baseUrl, String version)
    {
        super(baseUrl, version);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("sprint");
    }

    /**
     * Here the board travels as a query parameter, which startSprint does not send: board 2 and
     * sprint 7 give sprint/7/start?rapidViewId=2.
     */
    public Response<StartSprintModel> getStartSprintModel(final Long rapidViewId, final Long sprintId)
    {
        WebResource webResource = createResource()
                .path(sprintId.toString())
                .path("start")
                .queryParam("rapidViewId", rapidViewId.toString());

        return get(webResource, StartSprintModel.class);
    }

    /**
     * The sprint id is read from the request itself, so sprintId must be set on startSprintRequest
     * beforehand or toString throws NullPointerException. The same object is then sent as the
     * body.
     */
    public Response<SprintModel> startSprint(final StartSprintRequest startSprintRequest)
    {
        WebResource webResource = createResource().path(startSprintRequest.sprintId.toString()).path("start");
        return put(webResource, SprintModel.class, startSprintRequest);
    }
}
