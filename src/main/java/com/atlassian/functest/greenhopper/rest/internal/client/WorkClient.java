/*
 * Fetches board work data, single issues and workflow transitions from the xboard/work resource.
 * Each public method picks a sub-path (allData, issue or transitions) from createResource, lets
 * QueryBuilder add the query parameters, then issues a GET. The set and varargs overloads of
 * getWorkData share the allData path built by workData. The private helpers keep the rapidViewId
 * and projectId parameter names consistent.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.QueryBuilder;
import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidBoardIssue;
import com.atlassian.functest.greenhopper.rest.internal.model.board.WorkData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.WorkTransitionsResponse;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * REST Client for WorkResources.
 */
public class WorkClient extends RestEndPointClient<WorkClient>
{
    public WorkClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("xboard/work");
    }

    /**
     * Sends only rapidViewId, with no activeQuickFilters parameter.
     */
    public Response<WorkData> getWorkData(final Long rapidViewId)
    {
        final WebResource webResource = workData(rapidViewId);
        return get(webResource, WorkData.class);
    }

    public Response<WorkData> getWorkData(final Long rapidViewId, final Set<Long> activeQuickFilterIds)
    {
        // Copies the set into an array to reuse the varargs overload; the array follows the set's
        // iteration order.
        return getWorkData(rapidViewId, activeQuickFilterIds.toArray(new Long[activeQuickFilterIds.size()]));
    }

    public Response<WorkData> getWorkData(final Long rapidViewId, final Long ... activeQuickFilterIds)
    {
        final WebResource webResource = new QueryBuilder(workData(rapidViewId))
            .add("activeQuickFilters", activeQuickFilterIds)
            .build();

        return get(webResource, WorkData.class);
    }

    /**
     * Uses the REST API to get the data for an issue.
     *
     * @param rapidViewId the rapid board ID.
     * @param issueId the issue ID.
     * @return an instance of {@link RapidBoardIssue}.
     */
    public RapidBoardIssue getIssue(final Long rapidViewId, final Long issueId)
    {
        final WebResource resource = new QueryBuilder(forRapidViewId(rapidViewId, this.createResource().path("issue")))
                .add("issueId", issueId)
                .build();

        // Returns the unwrapped issue rather than a Response, so the caller never sees a status
        // code. The body is read as RapidBoardIssue.WithEntity, and only its issue field is kept.
        return this.get(resource, RapidBoardIssue.WithEntity.class).body.issue;
    }

    /**
     * Uses the REST API to get transition data for projects.
     *
     * @param projectIds the ids of the project to get the transition data for.
     * @return a response that represents the models in transitions resource.
     */
    public Response<WorkTransitionsResponse> getTransitions(final List<Long> projectIds)
    {
        final WebResource resource = transitionData(projectIds);
        return get(resource, WorkTransitionsResponse.class);
    }

    /**
     * Targets xboard/work/transitions, with one projectId parameter per distinct id.
     */
    private WebResource transitionData(final List<Long> projectIds)
    {
        return forProjectIds(projectIds,
                createResource().path("transitions"));
    }

    private WebResource forProjectIds(final List<Long> projectIds, WebResource resource)
    {
        // Copying into a HashSet drops duplicate ids, so [4, 4, 7] sends 4 and 7 once each; the
        // list's order is not kept.
        return new QueryBuilder(resource)
                .add("projectId", new HashSet<Long>(projectIds), true)
                .build();
    }

    private WebResource workData(final Long rapidViewId)
                 {
                     // Base for the getWorkData overloads: xboard/work/allData with rapidViewId
                     // already set, so callers add only the quick filters.
                     return forRapidViewId(rapidViewId, createResource().path("allData"));
                 }

    /**
     * Shared by workData and getIssue, so both send the board id under the same rapidViewId
     * parameter name.
     */
    private WebResource forRapidViewId(final Long rapidViewId, WebResource resource)
    {
        return new QueryBuilder(resource).add("rapidViewId", rapidViewId).build();
    }


}
