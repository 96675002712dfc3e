/*
 * Reads and changes agile boards. Each method starts from createResource
 * (.../rest/agile/{version}/board) and appends a board id and a sub-resource name. Paging query
 * parameters can be added through PageQueryParams.addPageQueryParams. The method then sends a JSON
 * request and turns the ClientResponse into a typed Response with toResponse. Paged lists are read
 * as PageJson of the element type and issue lists as SearchResultsBean. Self-link lookups skip
 * path building and use getFromSelfLink.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.functest.greenhopper.rest.api.bean.BoardConfigJson;
import com.atlassian.functest.greenhopper.rest.api.bean.BoardCreateJson;
import com.atlassian.functest.greenhopper.rest.api.bean.BoardJson;
import com.atlassian.functest.greenhopper.rest.api.bean.EpicJson;
import com.atlassian.functest.greenhopper.rest.api.bean.PageJson;
import com.atlassian.functest.greenhopper.rest.api.bean.SprintJson;
import com.atlassian.functest.greenhopper.rest.api.bean.VersionJson;
import com.atlassian.jira.issue.fields.rest.json.beans.ProjectJsonBean;
import com.atlassian.jira.rest.v2.search.SearchResultsBean;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.WebResource;

public final class BoardClient extends AbstractAgileRestApiClient<BoardClient> {

    /**
     * All five issue-listing methods share this instance. The empty anonymous subclass body is
     * what lets Jersey see SearchResultsBean as the type argument at runtime.
     */
    private static final GenericType<SearchResultsBean> searchResultType = new GenericType<SearchResultsBean>() { };

    public BoardClient(final JIRAEnvironmentData jiraEnvironmentData) {
        super(jiraEnvironmentData, "board");
    }

    public Response<PageJson<BoardJson>> getBoards(PageQueryParams pageQueryParams) {
        // With PageQueryParams.pagination(0, 50) this becomes .../board?startAt=0&maxResults=50,
        // while PageQueryParams.all() leaves the URL bare. A null pageQueryParams throws
        // NullPointerException inside addPageQueryParams.
        final WebResource webResource = PageQueryParams.addPageQueryParams(createResource(), pageQueryParams);
        // The anonymous GenericType keeps PageJson's element type, which a plain Class token would
        // lose.
        return toResponse(request(webResource).get(ClientResponse.class), new GenericType<PageJson<BoardJson>>(){});
    }

    public Response<BoardJson> getBoard(Long boardId){
        // A null boardId fails with NullPointerException at toString before any request is sent.
        // The same holds for every id parameter in this class.
        final WebResource boardResource = createResource().path(boardId.toString());
        return toResponse(request(boardResource).get(ClientResponse.class), BoardJson.class);
    }

    public Response<BoardJson> getBoard(String self){
        // Takes an absolute self URL instead of a board id, so no path is built from
        // createResource.
        return getFromSelfLink(self, BoardJson.class);
    }

    /**
     * @param boardId
     * @param pageQueryParams
     * @return A Sprint page.
     */
    public Response<PageJson<SprintJson>> getSprints(Long boardId, PageQueryParams pageQueryParams) {
        // For board 7 and PageQueryParams.startAt(10) the request goes to
        // .../board/7/sprint?startAt=10.
        final WebResource webResource = PageQueryParams.addPageQueryParams(createResource().path(boardId.toString()).path("sprint"), pageQueryParams);
        return request(webResource, new GenericType<PageJson<SprintJson>>() { });
    }

    /**
     * @param boardId
     * @param pageQueryParams
     * @return An Epic page.
     */
    public Response<PageJson<EpicJson>> getEpics(Long boardId, PageQueryParams pageQueryParams) {
        // Same shape as getSprints with an "epic" segment, e.g. .../board/7/epic.
        final WebResource webResource = PageQueryParams.addPageQueryParams(createResource().path(boardId.toString()).path("epic"), pageQueryParams);
        return request(webResource, new GenericType<PageJson<EpicJson>>() { });
    }

    public Response<PageJson<VersionJson>> getVersions(Long boardId, PageQueryParams pageQueryParams){
        // Versions, and projects below, follow the same board/{id}/<name> pattern, each read as a
        // PageJson of its own element type.
        final WebResource webResource = PageQueryParams.addPageQueryParams(createResource().path(boardId.toString()).path("version"), pageQueryParams);
        return request(webResource, new GenericType<PageJson<VersionJson>>() {});
    }

    public Response<PageJson<ProjectJsonBean>> getProjects(Long boardId, PageQueryParams pageQueryParams){
        final WebResource webResource = PageQueryParams.addPageQueryParams(createResource().path(boardId.toString()).path("project"), pageQueryParams);
        return request(webResource, new GenericType<PageJson<ProjectJsonBean>>(){});
    }

    public Response<VersionJson> getVersion(String self){
        // Resolves a version from its absolute self URL, as getBoard(String) does for boards.
        return getFromSelfLink(self, VersionJson.class);
    }

    /**
     *
     * @param boardId
     * @param pageQueryParams
     * @return A Search Result page
     *
     */
    public Response<SearchResultsBean> getIssues(Long boardId, PageQueryParams pageQueryParams) {
        // Issue lists are read as SearchResultsBean, not PageJson, although paging values are
        // still sent as query parameters.
        final WebResource webResource = PageQueryParams.addPageQueryParams(createResource().path(boardId.toString()).path("issue"), pageQueryParams);
        return request(webResource, searchResultType);
    }

    /**
     *
     * @param boardId
     * @param pageQueryParams
     * @return A Search Result page
     *
     */
    public Response<SearchResultsBean> getIssuesFromBacklog(Long boardId, PageQueryParams pageQueryParams) {
        // Backlog issues come from .../board/{id}/backlog and use the same result type.
        final WebResource webResource = PageQueryParams.addPageQueryParams(createResource().path(boardId.toString()).path("backlog"), pageQueryParams);
        return request(webResource, searchResultType);
    }

    /**
     *
     * @param boardId
     * @param pageQueryParams
     * @return A Search Result page
     *
     */
    public Response<SearchResultsBean> getIssuesForSprint(Long boardId, Long sprintId, PageQueryParams pageQueryParams) {
        // For board 7 and sprint 3 this is .../board/7/sprint/3/issue. Paging parameters are then
        // added to that full path.
        final WebResource issuesResource =
                createResource().path(boardId.toString()).path("sprint").path(sprintId.toString()).path("issue");
        final WebResource webResource = PageQueryParams.addPageQueryParams(issuesResource, pageQueryParams);
        return request(webResource, searchResultType);
    }

    /**
     *
     * @param boardId
     * @param pageQueryParams
     * @return A Search Result page
     *
     */
    public Response<SearchResultsBean> getIssuesWithoutEpics(Long boardId, PageQueryParams pageQueryParams) {
        // The literal segment "none" stands where an epic id would go, giving
        // .../board/7/epic/none/issue for board 7.
        final WebResource issuesResource =
                createResource().path(boardId.toString()).path("epic").path("none").path("issue");
        final WebResource webResource = PageQueryParams.addPageQueryParams(issuesResource, pageQueryParams);

        return request(webResource, searchResultType);
    }

    /**
     *
     * @param boardId
     * @param pageQueryParams
     * @return A Search Result page
     *
     */
    public Response<SearchResultsBean> getIssuesForEpic(Long boardId, Long epicId, PageQueryParams pageQueryParams) {
        // Same path as getIssuesWithoutEpics but with a real epic id: epic 12 on board 7 gives
        // .../board/7/epic/12/issue.
        final WebResource issuesResource =
                createResource().path(boardId.toString()).path("epic").path(epicId.toString()).path("issue");
        final WebResource webResource = PageQueryParams.addPageQueryParams(issuesResource, pageQueryParams);

        return request(webResource, searchResultType);
    }

    /**
     * @param boardId
     * @return the configuration for a given board
     */
    public Response<BoardConfigJson> getConfiguration(Long boardId){
        // No paging parameters here, because the configuration is one object read as
        // BoardConfigJson.
        WebResource resource = createResource().path(boardId.toString()).path("configuration");
        return toResponse(request(resource).get(ClientResponse.class), BoardConfigJson.class);
    }

    /**
     * Create a board
     * @param name name of the board
     * @param type type of board
     * @param filterId associated filter ID
     * @return The created board
     */
    public Response<BoardJson> createBoard(String name, String type, Long filterId){
        BoardCreateJson boardJson = new BoardCreateJson(name, type, filterId);
        // POSTs the JSON body to the board collection itself, with no id segment, and reads the
        // reply as BoardJson.
        return toResponse(request(createResource()).post(ClientResponse.class, boardJson), BoardJson.class);
    }

    /**
     * Delete a board
     * @param boardId to be deleted
     * @return the response
     */
    public Response<Void> deleteBoard(Long boardId){
        WebResource resource = createResource().path(boardId.toString());
        // Sends a DELETE to .../board/{id} through the inherited delete helper. The result has no
        // body type.
        return delete(resource);
    }
}
