/*
 * Wraps the sprint REST resource for functional tests. Each method starts from createResource,
 * adds sprint-specific path segments or query parameters under the root segment that addClientPath
 * supplies, and sends the request through the inherited get, post, put or delete helpers, which
 * return a typed Response. No state is kept between calls, so methods can be called in any order.
 * Only the named createSprint chains two requests: it creates a sprint and then renames it.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.EditSprintModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintPickerModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SwapSprintRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.UpdateSprintRequest;
import com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Rest Client for SprintResource.
 */
public class SprintClient extends RestEndPointClient<SprintClient>
{
    public SprintClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    /**
     * Chosen by the injector; the other constructors serve callers that hold environment data or a
     * raw base URL and version.
     */
    @Inject
    public SprintClient(JiraTestedProduct product)
    {
        super(product);
    }

    public SprintClient(String baseUrl, String version)
    {
        super(baseUrl, version);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("sprint");
    }

    /**
     * Reads the edit-form model from sprint/{sprintId}/edit/model; a null sprintId throws
     * NullPointerException at toString before any request is sent.
     */
    public Response<EditSprintModel> getEditSprintModel(final Long sprintId)
    {
        WebResource webResource = createResource()
                .path(sprintId.toString())
                .path("edit")
                .path("model");

        return get(webResource, EditSprintModel.class);
    }

    /**
     * Posts with no request body to sprint/{rapidViewId}, so the caller supplies nothing about the
     * new sprint and reads it back from the response.
     */
    public Response<SprintModel> createSprint(final Long rapidViewId)
    {
        WebResource webResource = createResource().path(rapidViewId.toString());

        return post(webResource, SprintModel.class);
    }

    /**
     * This is two requests, not one: the sprint is created first and must pass assertOk before its
     * id is used to send the rename. A failed rename therefore still leaves the new sprint behind
     * under whatever name the create step gave it.
     */
    public Response<SprintModel> createSprint(final Long rapidViewId, final String name)
    {
        final UpdateSprintRequest updateSprintRequest = new UpdateSprintRequest();
        updateSprintRequest.name = name;

        final SprintModel createdSprint = ResponseStatusCodeMatcher.assertOk(createSprint(rapidViewId));
        return updateSprint(createdSprint.id, updateSprintRequest);
    }

    public Response<SprintModel> updateSprint(final Long sprintId, final UpdateSprintRequest updateSprintRequest)
    {
        WebResource webResource = createResource().path(sprintId.toString());
        return put(webResource, SprintModel.class, updateSprintRequest);
    }

    public Response<SprintModel> swapSprint(final Long sprintId, final SwapSprintRequest swapSprintRequest)
    {
        WebResource webResource = createResource().path(sprintId.toString()).path("swap");
        return put(webResource, SprintModel.class, swapSprintRequest);
    }

    /**
     * rapidViewId is optional. When it is null, the DELETE goes to sprint/{sprintId} with no query
     * string. Otherwise it is appended, so sprint 12 on board 4 gives sprint/12?rapidViewId=4.
     */
    public Response<Void> deleteSprint(final Long sprintId, @Nullable final Long rapidViewId)
    {
        WebResource webResource = createResource().path(sprintId.toString());

        if (rapidViewId != null)
        {
            webResource = webResource.queryParam("rapidViewId", rapidViewId.toString());
        }
        return delete(webResource);
    }

    public Response<SprintPickerModel> getSprintPickerResults(final String query)
    {
        WebResource webResource = createResource().path("picker").queryParam("query", query);
        
        return get(webResource, SprintPickerModel.class);
    }
}
