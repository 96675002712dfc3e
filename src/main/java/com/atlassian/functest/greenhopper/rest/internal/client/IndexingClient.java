/*
 * Test client that reads the system reindex status from the platform's REST API as a
 * ReindexResponse.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.ReindexResponse;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class IndexingClient extends RestEndPointClient<IndexingClient> {

    public IndexingClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(WebResource webResource) {
        // incompatible
        return null;
    }

    /**
     *  GET /rest/api/2/reindex
     *
     * @return the system index status
     */
    public Response<ReindexResponse> getSystemIndexStatus() {
        // incompatible with other clients
        final WebResource resource = this.resourceRoot(getBaseUrl())
                .path("rest").path("api").path("2").path("reindex");
        // The resource is built from the base URL as rest/api/2/reindex, bypassing this client's
        // own path prefix, so the request does not depend on addClientPath.
        return get(resource, ReindexResponse.class);
    }
}
