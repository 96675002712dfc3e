/*
 * Splits an issue by PUTting a SplitIssueRequest to issue/{parentIssueKey}/split, with no response
 * body expected.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.issue.SplitIssueRequest;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class SplitIssueClient extends RestEndPointClient<SplitIssueClient>
{
    public SplitIssueClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(WebResource webResource)
    {
        return webResource.path("issue");
    }

    /**
     * Uses the put overload with no response class, giving Response<Void>; the key becomes one
     * path segment, so ABC-1 gives issue/ABC-1/split.
     */
    public Response<Void> splitIssue(String parentIssueKey, SplitIssueRequest splitIssueRequest) {
        final WebResource resource = createResource()
                .path(parentIssueKey)
                .path("split");
        return put(resource, splitIssueRequest);
    }
}
