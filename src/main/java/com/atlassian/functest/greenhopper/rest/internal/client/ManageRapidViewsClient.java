package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidViews;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEntries;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class ManageRapidViewsClient extends RestEndPointClient<ManageRapidViewsClient> {

    public ManageRapidViewsClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(WebResource webResource) {
        return webResource.path("rapidviews");
    }

    /**
     * GET rapidviews/list
     * @return all the boards (Scrum and Kanban)
     */
    public Response<RapidViews> getList() {
        // The plain list call returns every board with no filter applied.
        final WebResource resource = createResource().path("list");
        return get(resource, RapidViews.class);
    }

    /**
     * GET rapidviews/list?query=
     * @return all the boards matching a given board/project name or key
     */
    public Response<RapidViews> getListWithQuery(String query) {
        // The query matches board or project name or key; a null query leaves the parameter off.
        final WebResource resource = createResource().path("list").queryParam("query", query);
        return get(resource, RapidViews.class);
    }

    /**
     * GET rapidviews/list?projectKey=
     * @return all the boards configured on a given project
     */
    public Response<RapidViewEntries> getListByProject(String projectKey) {
        // This one maps to RapidViewEntries rather than RapidViews, so the response shapes differ.
        final WebResource resource = createResource().path("list").queryParam("projectKey", projectKey);
        return get(resource, RapidViewEntries.class);
    }

    /**
     * GET rapidviews/viewsData
     * Gets the initial data for the manage boards page
     * @return the boards and their configuration
     */
    public Response<RapidViews> getListAndConfig() {
        // viewsData uses the same RapidViews model as the list calls but also carries board
        // configuration.
        final WebResource resource = createResource().path("viewsData");
        return get(resource, RapidViews.class);
    }
}
