/*
 * Fetches a new remote link conversation token with a GET on the remoteLinkConversation segment
 * and returns the body as plain text.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class RemoteLinkConversationClient extends RestEndPointClient<RemoteLinkConversationClient>
{
    public RemoteLinkConversationClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(WebResource webResource)
    {
        return webResource.path("remoteLinkConversation");
    }

    /**
     * No path or query is added, and the token is the whole body read as a String.
     */
    public Response<String> getNewConversationToken() {
        return get(createResource(), String.class);
    }

}
