/*
 * Reads the release view model for a board column and posts release requests, both against the
 * release endpoint.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.QueryBuilder;
import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.release.ReleaseRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.release.ReleaseResponse;
import com.atlassian.functest.greenhopper.rest.internal.model.release.ReleaseViewModel;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class ReleaseClient extends RestEndPointClient<ReleaseClient>
{
    public ReleaseClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(WebResource webResource)
    {
        return webResource.path("release");
    }

    /**
     * Builds release/model with the rapidViewId and columnId query parameters, and binds the body
     * to ReleaseViewModel.
     */
    public Response<ReleaseViewModel> getModel(Long rapidViewId, Long columnId)
    {
        WebResource resource = new QueryBuilder(createResource().path("model"))
                .add("rapidViewId", rapidViewId)
                .add("columnId", columnId)
                .build();
        return get(resource, ReleaseViewModel.class);
    }

    /**
     * The QueryBuilder adds no parameters, so the request goes to the release segment itself, with
     * releaseRequest as the POST body.
     */
    public Response<ReleaseResponse> postRelease(ReleaseRequest releaseRequest)
    {
        WebResource resource = new QueryBuilder(createResource())
                .build();
        return post(resource, ReleaseResponse.class, releaseRequest);
    }


}
