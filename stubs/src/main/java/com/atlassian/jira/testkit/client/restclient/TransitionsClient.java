// Stand-in for an outside library (the host's test kit): moves an issue through its workflow with a
// POST of {"transition":{"id":"..."}} to rest/api/2/issue/{key}/transitions.
package com.atlassian.jira.testkit.client.restclient;

import com.atlassian.jira.rest.api.issue.IssueUpdateRequest;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;

public class TransitionsClient
{
    private final IssueClient issues;

    public TransitionsClient(JIRAEnvironmentData environmentData)
    {
        issues = new IssueClient(environmentData);
    }

    public Response<Void> postResponse(String issueKey, IssueUpdateRequest request)
    {
        return issues.call(issues.issue(issueKey).path("transitions"), "POST", request);
    }
}
