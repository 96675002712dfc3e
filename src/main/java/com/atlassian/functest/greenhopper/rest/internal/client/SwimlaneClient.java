/*
 * Covers the swimlanes of a board. Requests are rooted at swimlanes/{rapidViewId}, and those for
 * one swimlane add /{swimlaneId}; the private helpers rapidViewById and swimlaneById build these
 * paths. Get, put, post, delete and move map onto the matching inherited HTTP helpers. selfUri
 * exposes the per-swimlane address without sending a request.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.MoveModel;
import com.atlassian.functest.greenhopper.rest.internal.model.Swimlane;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import java.net.URI;

import javax.inject.Inject;

/**
 * REST Client for AddSwimlaneResource
 */
public class SwimlaneClient extends RestEndPointClient<SwimlaneClient>
{
    public SwimlaneClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Inject
    public SwimlaneClient(JiraTestedProduct product)
    {
        super(product);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("swimlanes");
    }

    public Response<Swimlane> getSwimlane(final Long rapidViewId, final Long swimlaneId)
    {
        return get(swimlaneById(rapidViewId, swimlaneId), Swimlane.class);
    }

    public Response<Swimlane> putSwimlane(final Long rapidViewId, final Long swimlaneId, Swimlane model)
    {
        return put(swimlaneById(rapidViewId, swimlaneId), Swimlane.class, model);
    }
    /**
     * Sends the same PUT as putSwimlane but through the put overload with no response type, for
     * callers that check only the status.
     */
    public Response<Void> putSwimlaneResponse(final Long rapidViewId, final Long swimlaneId, Swimlane model)
    {
        return put(swimlaneById(rapidViewId, swimlaneId), model);
    }
    
    /**
     * New swimlanes are posted to the board root, swimlanes/{rapidViewId}, since no swimlane id
     * exists yet.
     */
    public Response<Swimlane> postSwimlane(final Long rapidViewId, Swimlane model)
    {
        return post(rapidViewById(rapidViewId), Swimlane.class, model);
    }

    public Response<Void> deleteSwimlane(final Long rapidViewId, final Long swimlaneId)
    {
        return delete(swimlaneById(rapidViewId, swimlaneId));
    }

    public Response<Void> postMoveSwimlane(final Long rapidViewId, final Long swimlaneId, final MoveModel moveModel)
    {
        // Passing Void.class asks for a typed response with no entity. Unlike the other post
        // overloads, it still hands over the expected type.
        return post(swimlaneById(rapidViewId, swimlaneId).path("move"), Void.class, moveModel);
    }

    /**
     * Builds the address only and sends nothing: board 3 and swimlane 5 give a URI ending in
     * swimlanes/3/5.
     */
    public URI selfUri(final Long rapidViewId, final Long swimlaneId)
    {
        return swimlaneById(rapidViewId, swimlaneId).getURI();
    }

    /**
     * String.valueOf turns a null id into the text null instead of throwing, unlike the toString
     * calls in the sibling clients. A missing id therefore yields a path segment literally named
     * null.
     */
    private WebResource swimlaneById(final Long rapidViewId, final Long swimlaneId)
    {
        return rapidViewById(rapidViewId).path(String.valueOf(swimlaneId));
    }

    private WebResource rapidViewById(final Long rapidViewId)
    {
        return createResource().path(String.valueOf(rapidViewId));
    }

}
