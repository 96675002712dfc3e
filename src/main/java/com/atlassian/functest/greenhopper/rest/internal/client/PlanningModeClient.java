/*
 * Reads planning-mode data for a board from endpoints under xboard/plan, and posts one action that
 * dismisses sprint goal onboarding. Each public method starts from createResource() and appends
 * its own path segments. Every request except closeSprintGoalOnboarding also goes through a
 * private helper, which wraps the resource in a QueryBuilder keyed on rapidViewId plus an optional
 * sprintId or issueId. The result is passed to the inherited get or post together with the class
 * the JSON body is read into.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.QueryBuilder;
import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.KanbanPlanningData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.PlanningData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidBoardIssue;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintActionsResponse;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

public class PlanningModeClient extends RestEndPointClient<PlanningModeClient>
{
    public PlanningModeClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Inject
    public PlanningModeClient(final JiraTestedProduct product)
    {
        super(product);
    }

    /**
     * Appends xboard and then plan, so a resource given here ends in xboard/plan.
     */
    @Override
    protected WebResource addClientPath(WebResource webResource)
    {
        return webResource.path("xboard")
                .path("plan");
    }

    /**
     * Makes the same request as the three-argument form, with no quick filters and an empty
     * project key.
     */
    public Response<PlanningData> getData(Long rapidViewId) {
        return getData(rapidViewId, Collections.<Long>emptySet(), "");
    }

    /**
     * Requests backlog/data with rapidViewId, then adds the chosen quick filter ids and project
     * key as further query parameters; how an empty set or an empty key is sent is left to
     * QueryBuilder.
     */
    public Response<PlanningData> getData(Long rapidViewId, Set<Long> activeQuickFilters, String selectedProjectKey) {
        final WebResource rapidViewResource = new QueryBuilder(
                forRapidView(rapidViewId, createResource().path("backlog").path("data")))
                .add("activeQuickFilters", activeQuickFilters)
                .add("selectedProjectKey", selectedProjectKey)
                .build();

        return get(rapidViewResource, PlanningData.class);
    }

    /**
     * Sends the same backlog/data request as getData but reads the body as KanbanPlanningData, so
     * the two families of overloads differ only in the type the JSON is bound to.
     */
    public Response<KanbanPlanningData> getKanplanData(Long rapidViewId) {
        return getKanplanData(rapidViewId, Collections.<Long>emptySet(), "");
    }

    public Response<KanbanPlanningData> getKanplanData(Long rapidViewId, Set<Long> activeQuickFilters, String selectedProjectKey) {
        final WebResource rapidViewResource = new QueryBuilder(
                forRapidView(rapidViewId, createResource().path("backlog").path("data")))
                .add("activeQuickFilters", activeQuickFilters)
                .add("selectedProjectKey", selectedProjectKey)
                .build();

        return get(rapidViewResource, KanbanPlanningData.class);
    }

    /**
     * The query is built on the bare resource and the backlog/epics segments are appended
     * afterwards, the reverse of the order getData uses.
     */
    public Response<PlanningData.EpicData> getEpics(Long rapidViewId) {
        final WebResource webResource = forRapidView(rapidViewId, createResource()).path("backlog").path("epics");
        return get(webResource, PlanningData.EpicData.class);
    }

    /**
     * Reads backlog/versions into PlanningData, the same type getData uses for the whole backlog.
     */
    public Response<PlanningData> getVersions(Long rapidViewId) {
        final WebResource webResource = forRapidView(rapidViewId, createResource()).path("backlog").path("versions");
        return get(webResource, PlanningData.class);
    }

    /**
     * Returns only body.issue from the RapidBoardIssue.WithEntity wrapper, so the caller gets no
     * response status, and body is dereferenced without a check.
     */
    public RapidBoardIssue getIssue(Long rapidViewId, Long issueId) {
        final WebResource webResource = forRapidViewAndIssue(rapidViewId, issueId, createResource()).path("backlog").path("issue");
        Response<RapidBoardIssue.WithEntity> issueResponse = get(webResource, RapidBoardIssue.WithEntity.class);
        return issueResponse.body.issue;
    }

    /**
     * Adds rapidViewId and sprintId as query parameters, then appends sprints/actions.
     */
    public Response<SprintActionsResponse> getSprintActions(Long rapidViewId, Long sprintId) {
        final WebResource webResource = forRapidViewAndSprint(rapidViewId, sprintId, createResource())
                .path("sprints")
                .path("actions");
        return get(webResource, SprintActionsResponse.class);
    }

    /**
     * Posts with no request entity to sprintGoalOnboarding/closeSprintGoalOnboarding; the Void
     * type means no body is read back.
     */
    public Response<Void> closeSprintGoalOnboarding() {
        final WebResource webResource = createResource().path("sprintGoalOnboarding").path("closeSprintGoalOnboarding");
        return post(webResource, Void.class);
    }

    /**
     * Shared by getData, getKanplanData, getEpics and getVersions to add the board id as the
     * rapidViewId query parameter.
     */
    private WebResource forRapidView(Long rapidViewId, WebResource webResource) {
        return new QueryBuilder(webResource)
                .add("rapidViewId", rapidViewId)
                .build();
    }

    private WebResource forRapidViewAndSprint(Long rapidViewId, Long sprintId, WebResource webResource) {
        return new QueryBuilder(webResource)
                .add("rapidViewId", rapidViewId)
                .add("sprintId", sprintId)
                .build();
    }

    /**
     * Used only by getIssue, and adds the board id and the issue id in that order.
     */
    private WebResource forRapidViewAndIssue(Long rapidViewId, Long issueId, WebResource webResource) {
        return new QueryBuilder(webResource)
                .add("rapidViewId", rapidViewId)
                .add("issueId", issueId)
                .build();
    }


}
