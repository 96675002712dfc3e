/*
 * Moves issues back to the backlog by POSTing their ids or keys, wrapped in
 * IssueAssignRequestJson, to the backlog issue resource of the agile REST API.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.functest.greenhopper.rest.api.bean.IssueAssignRequestJson;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import java.util.List;

public class BacklogClient extends AbstractAgileRestApiClient<BacklogClient> {

    public BacklogClient(final JIRAEnvironmentData environmentData) {
        super(environmentData, "backlog");
    }

    public Response<Void> moveIssuesToBacklog(final List<String> issueIdsAndKeys) {
        // createResource already ends in "backlog", so this gives
        // .../rest/agile/{version}/backlog/issue.
        WebResource webResource = createResource().path("issue");
        return post(webResource, new IssueAssignRequestJson(issueIdsAndKeys));
    }
}
