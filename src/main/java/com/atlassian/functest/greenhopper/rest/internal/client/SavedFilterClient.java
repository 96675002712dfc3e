/*
 * Searches saved filters by sending a text query to savedfilter/list and returning the matches as
 * a SavedFilterListModel.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.QueryBuilder;
import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.SavedFilterListModel;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class SavedFilterClient extends RestEndPointClient<SavedFilterClient>
{
    public SavedFilterClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(WebResource webResource)
    {
        return webResource.path("savedfilter");
    }

    /**
     * The text goes through QueryBuilder as the query parameter; for example, getModel("bugs")
     * requests savedfilter/list with query=bugs.
     */
    public Response<SavedFilterListModel> getModel(String query)
    {
        WebResource resource = new QueryBuilder(createResource().path("list"))
                .add("query", query)
                .build();
        return get(resource, SavedFilterListModel.class);
    }

}
