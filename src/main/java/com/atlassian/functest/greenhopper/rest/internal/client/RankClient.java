/*
 * Sends rank changes by PUTting a RankModel to the rank endpoint and reading the reply back as a
 * RankModel.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RankModel;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class RankClient extends RestEndPointClient<RankClient>
{
    public RankClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(WebResource webResource)
    {
        return webResource.path("rank");
    }

    /**
     * The same model type serves as both the request body and the response, on the resource from
     * createResource() with no extra path.
     */
    public Response<RankModel> rank(RankModel rankModel)
    {
        return put(createResource(), RankModel.class, rankModel);
    }
}
