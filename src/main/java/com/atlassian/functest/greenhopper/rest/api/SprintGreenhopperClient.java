/*
 * Functional-test client for the sprint start endpoint. It builds its base path from the
 * environment's base URL and a version, and fetches the start data for a sprint and rapid view as
 * a StartSprintJson.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.functest.greenhopper.rest.api.bean.StartSprintJson;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;

import javax.ws.rs.core.UriBuilder;

/**
 * Client implementation of /rest/greenhopper/VERSION/sprint methods.
 */
public class SprintGreenhopperClient extends AbstractAgileRestApiClient<SprintGreenhopperClient> {

    public SprintGreenhopperClient(final JIRAEnvironmentData environmentData) {
        super(environmentData, "sprint");
    }

    /**
     * Appends the sprint id and "start" as path segments and sends both ids as query parameters,
     * so ids 5 and 3 give .../5/start?rapidViewId=3&sprintId=5; a null id throws
     * NullPointerException from toString before any request is made.
     */
    public Response<StartSprintJson> getStartSprint(Long sprintId, Long rapidViewId) {
        return request(
                createResource()
                .path(sprintId.toString())
                .path("start")
                .queryParam("rapidViewId", rapidViewId.toString())
                .queryParam("sprintId", sprintId.toString()),
                StartSprintJson.class);
    }

    @Override
    public String getApiBasePath() {
        // Overrides the inherited base path to give baseUrl/rest/greenhopper/{version}, with
        // UriBuilder adding the separating slashes.
        return UriBuilder.fromPath(getBaseUrl())
                .path("rest")
                .path("greenhopper")
                .path(version)
                .build()
                .toString();
    }
}
