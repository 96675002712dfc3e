// Stand-in for an outside library (the host's test kit): the client of the host's issue resource,
// rest/api/2/issue.
package com.atlassian.jira.testkit.client.restclient;

import com.atlassian.jira.rest.api.issue.IssueCreateResponse;
import com.atlassian.jira.rest.api.issue.IssueUpdateRequest;
import com.atlassian.jira.rest.api.util.StringList;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.RestApiClient;
import com.google.common.base.Joiner;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import javax.ws.rs.core.MediaType;

public class IssueClient extends RestApiClient
{
    public IssueClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    public Issue get(String issueKey, Issue.Expand... expand)
    {
        WebResource issue = issue(issueKey);
        if (expand.length > 0)
        {
            issue = issue.queryParam("expand", Joiner.on(',').join(expand));
        }
        return GSON.fromJson(get(issue), Issue.class);
    }

    /** Fetches only the given fields. */
    public Issue getPartially(String issueKey, StringList fields)
    {
        return GSON.fromJson(get(issue(issueKey).queryParam("fields", fields.toString())), Issue.class);
    }

    public IssueCreateResponse create(IssueUpdateRequest request)
    {
        final String created = root().type(MediaType.APPLICATION_JSON_TYPE).post(String.class, GSON.toJson(request));
        return GSON.fromJson(created, IssueCreateResponse.class);
    }

    public Response<Void> update(String issueKey, IssueUpdateRequest request)
    {
        return call(issue(issueKey), "PUT", request);
    }

    public Response<Void> delete(String issueKeyOrId, String deleteSubtasks)
    {
        WebResource issue = issue(issueKeyOrId);
        if (deleteSubtasks != null)
        {
            issue = issue.queryParam("deleteSubtasks", deleteSubtasks);
        }
        return call(issue, "DELETE", null);
    }

    Response<Void> call(final WebResource resource, final String method, final Object request)
    {
        return toResponse(new Method()
        {
            @Override
            public ClientResponse call()
            {
                final WebResource.Builder builder = resource.type(MediaType.APPLICATION_JSON_TYPE);
                return request == null ? builder.method(method, ClientResponse.class)
                        : builder.method(method, ClientResponse.class, GSON.toJson(request));
            }
        }, Void.class);
    }

    WebResource issue(String issueKeyOrId)
    {
        return root().path(issueKeyOrId);
    }

    private WebResource root()
    {
        return resourceRoot(rootPath).path("rest/api/2/issue");
    }
}
