/*
 * Creates, reads, copies and deletes boards through endpoints under rapidview, and offers helpers
 * that set up a board from a JQL query in one call. The helpers first create a saved filter
 * through the testkit Backdoor as the filter owner. They then post an advanced create request as
 * that same user and return the new board id once the response has been passed through assertOk.
 * The environment data is kept in a field because a Backdoor is built from it on each helper call.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.AllRapidViewsModel;
import com.atlassian.functest.greenhopper.rest.internal.model.board.DeleteViewResponse;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidView;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.CreateAdvancedRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.CreatePresetsRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.CreateResponse;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewCreateModel;
import com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.Backdoor;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

import org.apache.commons.lang3.RandomStringUtils;

public class RapidViewClient extends RestEndPointClient<RapidViewClient>
{
    /**
     * Used only to build the Backdoor in createBoardWithFilter; with the injected constructor it
     * comes from product.environmentData().
     */
    private final JIRAEnvironmentData jiraEnvironmentData;

    public RapidViewClient(final JIRAEnvironmentData environmentData)
    {
        super(environmentData);
        this.jiraEnvironmentData = environmentData;
    }

    @Inject
    public RapidViewClient(final JiraTestedProduct product)
    {
        super(product);
        this.jiraEnvironmentData = product.environmentData();
    }

    @Override
    protected WebResource addClientPath(WebResource resource)
    {
        return resource.path("rapidview");
    }

    public Response<CreateResponse> postCreateViewAdvanced(CreateAdvancedRequest createAdvancedRequest) {
        return post(createResource().path("create").path("advanced"), CreateResponse.class, createAdvancedRequest);
    }

    public Response<CreateResponse> postCreateViewPresets(CreatePresetsRequest createPresetsRequest) {
        return post(createResource().path("create").path("presets"), CreateResponse.class, createPresetsRequest);
    }

    public Response<RapidViewCreateModel> getCreateModel() {
        return get(createResource().path("createmodel"), RapidViewCreateModel.class);
    }

    /**
     * rapidView(id) gives the path rapidview/{id}, and getView, deleteView and putCopyView all
     * start from it.
     */
    public Response<RapidView> getView(Long rapidViewId) {
        return get(rapidView(rapidViewId), RapidView.class);
    }

    public Response<AllRapidViewsModel> getAllViews() {
        return get(createResource(), AllRapidViewsModel.class);
    }

    public Response<DeleteViewResponse> deleteView(Long rapidViewId) {
        return delete(rapidView(rapidViewId), DeleteViewResponse.class);
    }

    /**
     * Sends a PUT with no body to rapidview/{id}/copy and reads the reply as a RapidView.
     */
    public Response<RapidView> putCopyView(Long rapidViewId) {
        return put(rapidView(rapidViewId).path("copy"), RapidView.class);
    }

    private WebResource rapidView(Long rapidViewId)
    {
        // String.valueOf turns a null id into the segment null rather than throwing.
        return  createResource().path(String.valueOf(rapidViewId));
    }

    /**
     * The board name and methodology are fixed, and the filter owner is also the user who creates
     * the board.
     */
    public Long createScrumBoardWithFilter(String jql, String filterOwner) {
        return createBoardWithFilter("scrum-board", "scrum", jql, filterOwner);
    }

    public Long createKanbanBoardWithFilter(String jql, String filterOwner) {
        return createBoardWithFilter("kanban-board", "kanban", jql, filterOwner);
    }

    /**
     * The filter name gets a random six-digit suffix, such as filter-042917, so repeated calls are
     * unlikely to reuse a name; the description is empty.
     */
    public Long createBoardWithFilter(String boardName, String boardType, String jql, String filterOwner) {
        final String filterId = new Backdoor(jiraEnvironmentData).searchRequests()
                .loginAs(filterOwner)
                .createFilter(filterOwner, jql, "filter-" + RandomStringUtils.randomNumeric(6), "");
        return createBoardWithFilterId(boardName, boardType, filterId, filterOwner);
    }

    /**
     * filterId must be numeric text because Long.valueOf parses it; the response goes through
     * ResponseStatusCodeMatcher.assertOk before its id is read and returned.
     */
    public Long createBoardWithFilterId(String boardName, String boardType, String filterId, String filterOwner) {
        Response<CreateResponse> createViewResponse = loginAs(filterOwner).postCreateViewAdvanced(new CreateAdvancedRequest()
                .filterId(Long.valueOf(filterId))
                .name(boardName)
                .methodology(boardType));
        return ResponseStatusCodeMatcher.assertOk(createViewResponse).id;
    }

    public Long createBoardOnlyForAdmin(final String projectKey) {
        return createBoardOnlyForUser(projectKey, "admin");
    }

    /**
     * For example, projectKey ABC and user admin give the JQL project = ABC ORDER BY Rank and a
     * scrum board named scrum-board, created by admin.
     */
    public Long createBoardOnlyForUser(final String projectKey, final String user) {
        return createScrumBoardWithFilter("project = " + projectKey + " ORDER BY Rank", user);
    }

}
