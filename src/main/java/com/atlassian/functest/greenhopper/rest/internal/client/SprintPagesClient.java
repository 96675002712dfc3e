/*
 * Links a page to a sprint by posting a LinkPageToSprintModel to sprint/{sprintId}/pages.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

/**
 * REST client for PagesResources.
 */
public class SprintPagesClient extends RestEndPointClient<SprintPagesClient>
{

    public SprintPagesClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Inject
    public SprintPagesClient(JiraTestedProduct product)
    {
        super(product);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("sprint");
    }

    /**
     * Uses the post overload without a response type, so the caller gets a Response<Void> and can
     * check only the status, not a returned entity. A null sprintId throws NullPointerException at
     * toString.
     */
    public Response<Void> linkPage(final Long sprintId, final LinkPageToSprintModel model)
    {
        final WebResource webResource = createResource().path(sprintId.toString()).path("pages");
        return post(webResource, model);
    }

    /**
     * Request body for linkPage; its two public fields carry the page id and title exactly as the
     * caller sets them.
     */
    public static class LinkPageToSprintModel extends AbstractModel
    {
        public String pageId;
        public String pageTitle;
    }

}
