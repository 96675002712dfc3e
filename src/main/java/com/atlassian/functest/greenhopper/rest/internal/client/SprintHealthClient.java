/*
 * Fetches health data for one sprint of a board from the gadgets/sprints/health resource with a
 * single GET.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintHealthModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

/**
 * REST client for SprintHealthResources
 */
public class SprintHealthClient extends RestEndPointClient<SprintHealthClient>
{
    public SprintHealthClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }
    
    @Inject
    public SprintHealthClient(JiraTestedProduct product)
    {
        super(product);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("gadgets").path("sprints").path("health");
    }

    /**
     * Both ids go only into the query string, so board 3 and sprint 9 give
     * gadgets/sprints/health?rapidViewId=3&sprintId=9. If either id is null, NullPointerException
     * is thrown before the request is sent.
     */
    public Response<SprintHealthModel> getHealth(Long rapidViewId, Long sprintId)
    {
        final WebResource webResource = createResource()
                .queryParam("rapidViewId", rapidViewId.toString())
                .queryParam("sprintId", sprintId.toString());

        return get(webResource, SprintHealthModel.class);
    }
}
