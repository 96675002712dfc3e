/*
 * Sends REST calls that read and change the card colour settings of one board, whose numeric id is
 * the first path segment after the client's own segment. Each method builds its path from
 * createResource() and then passes it to the inherited get, post or put helper.
 */
package com.atlassian.functest.greenhopper.rest.internal.client.configuration;

import com.atlassian.functest.greenhopper.rest.QueryBuilder;
import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.google.common.collect.ImmutableMap;
import com.sun.jersey.api.client.WebResource;

import java.util.Map;

public class CardColorsClient extends RestEndPointClient<CardColorsClient> {

    public CardColorsClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(WebResource resource) {
        // Appends the fixed segment, and every path in this client is built from createResource().
        return resource.path("cardcolors");
    }


    public Response<RapidViewEditModel.CardColorConfig> postColors(long rapidBoardId, RapidViewEditModel.CardColorEntry cardColor){
        // Path is <board id>/color. The entry goes in the body, and the reply is read as the
        // board's colour config.
        WebResource webResource = new QueryBuilder(
                createResource()
                        .path(String.valueOf(rapidBoardId))
                        .path("color")).build();
        return post(webResource, RapidViewEditModel.CardColorConfig.class, cardColor);
    }

    public void putStrategy(long rapidBoardId, String strategy) {
        WebResource resource = new QueryBuilder(createResource().path(String.valueOf(rapidBoardId)).path("strategy")).build();
        // The body repeats the board id from the path as id, next to the strategy id.
        // ImmutableMap.of rejects null values, so a null strategy throws before any request is
        // sent.
        Map<String, Object> modelMap = ImmutableMap.of("id" , rapidBoardId, "cardColorStrategyId", strategy);
        put(resource, modelMap);
    }

    public Response<RapidViewEditModel.CardColorConfig> getColorsForStrategy(long rapidBoardId, String strategy) {
        // The strategy string becomes its own path segment. For example, board 5 with strategy s
        // gives .../5/strategy/s.
        WebResource resource = new QueryBuilder(createResource().path(String.valueOf(rapidBoardId)).path("strategy").path(strategy)).build();
        return get(resource, RapidViewEditModel.CardColorConfig.class);

    }
}
