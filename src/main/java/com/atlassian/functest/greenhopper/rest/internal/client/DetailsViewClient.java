/*
 * Test client for the board's issue endpoints under xboard/issue: it updates a single field, loads
 * the issue detail view for a board, and asks which issues match a board. Each method builds its
 * resource from createResource() plus a fixed sub-path and query parameters, then reads the body
 * as the named model. The class keeps no state of its own.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.QueryBuilder;
import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.issue.IssueDetailView;
import com.atlassian.functest.greenhopper.rest.internal.model.issue.MatchesBoardResponse;
import com.atlassian.functest.greenhopper.rest.internal.model.issue.UpdateFieldRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.issue.UpdateFieldResponse;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

public class DetailsViewClient extends RestEndPointClient<DetailsViewClient> {


    public DetailsViewClient(final JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Inject
    public DetailsViewClient(JiraTestedProduct product)
    {
        super(product);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        // Appended as two path segments; the request methods below add their own sub-paths after
        // this prefix.
        return webResource.path("xboard").path("issue");
    }

    public Response<UpdateFieldResponse> putUpdateFieldResponse(UpdateFieldRequest updateFieldRequest) {
        final WebResource resource = createResource().path("update-field");
        return put(resource, UpdateFieldResponse.class, updateFieldRequest);
    }

    public Response<IssueDetailView> getIssueDetailsResponse(Long rapidViewId, String issueIdOrKey) {
        // rapidViewId must be non-null because toString is called on it. For board 3 and key ABC-1
        // this reads details.json?rapidViewId=3&issueIdOrKey=ABC-1, and the second parameter takes
        // either an id or a key as text.
        final WebResource resource = createResource().path("details.json").queryParam("rapidViewId", rapidViewId.toString()).queryParam("issueIdOrKey", issueIdOrKey);
        return get(resource, IssueDetailView.class);
    }

    public Response<MatchesBoardResponse> getMatchesBoard(Long rapidViewId, String... issueIdsOrKeys) {
        // The ids or keys go to QueryBuilder under one parameter name as the whole varargs array,
        // so a call with none passes an empty array.
        final WebResource resource = new QueryBuilder(createResource().path("matchesBoard")).add("rapidViewId", rapidViewId).add("issueIdsOrKeys", issueIdsOrKeys).build();
        return get(resource, MatchesBoardResponse.class);
    }
}
