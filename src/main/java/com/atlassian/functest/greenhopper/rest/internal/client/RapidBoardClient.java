/*
 * Reads board selector data, configuration, tool sections and configuration tabs from endpoints
 * under xboard, and PUTs combined transition-and-rank requests. Requests about one board pass its
 * id as the rapidViewId query parameter through QueryBuilder. Methods that take the id as an int
 * cast it to long before adding it.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.QueryBuilder;
import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.ArrayBean;
import com.atlassian.functest.greenhopper.rest.internal.model.board.BoardConfigTab;
import com.atlassian.functest.greenhopper.rest.internal.model.board.IssueTransitionAndRankServiceData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidConfig;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidViews;
import com.atlassian.functest.greenhopper.rest.internal.model.board.ToolSections;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

public class RapidBoardClient extends RestEndPointClient<RapidBoardClient>
{
    public RapidBoardClient(final JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Inject
    public RapidBoardClient(final JiraTestedProduct product) {
        super(product);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        return webResource.path("xboard");
    }

    public Response<RapidViews> getSelectorData() {
        final WebResource rapidViewResource = createResource().path("selectorData");
        return get(rapidViewResource, RapidViews.class);
    }

    /**
     * Reads config with the rapidViewId query parameter into RapidConfig.
     */
    public Response<RapidConfig> getConfig(Long rapidViewId) {
        final WebResource rapidViewResource = forRapidViewId(rapidViewId, createResource().path("config"));
        return get(rapidViewResource, RapidConfig.class);
    }

    /**
     * For example, mode plan and board 5 give toolSections with mode=plan and rapidViewId=5; the
     * int id is cast to long so it is added the same way as the Long ids elsewhere.
     */
    public Response<ToolSections> getToolSections(final String mode, final int rapidViewId) {
        final WebResource toolSectionsResource = new QueryBuilder(createResource().path("toolSections"))
                .add("mode", mode)
                .add("rapidViewId", (long) rapidViewId)
                .build();

        return get(toolSectionsResource, ToolSections.class);
    }

    /**
     * The anonymous GenericType keeps the ArrayBean<BoardConfigTab> type argument at runtime so
     * that the body can be bound to it.
     */
    public Response<ArrayBean<BoardConfigTab>> getConfigTabs(final int boardId) {
        final WebResource configurationTabsResource = new QueryBuilder(createResource().path("configuration-tabs"))
                .add("rapidViewId", (long) boardId)
                .build();
        return get(configurationTabsResource, new GenericType<ArrayBean<BoardConfigTab>>() {});
    }

    /**
     * Sends the request as the PUT body and reads a TransitionAndRankResult back; the segment is
     * written with a leading slash, unlike the other paths here.
     */
    public Response<IssueTransitionAndRankServiceData.TransitionAndRankResult> transitionAndRank(IssueTransitionAndRankServiceData.TransitionAndRankRequest transitionAndRankRequest) {
        final WebResource xboard = createResource().path("/transitionAndRank");
        return put(xboard, IssueTransitionAndRankServiceData.TransitionAndRankResult.class, transitionAndRankRequest);
    }

    /**
     * Adds only rapidViewId and is used by getConfig.
     */
    private WebResource forRapidViewId(Long rapidViewId, WebResource webResource) {
        return new QueryBuilder(webResource).add("rapidViewId", rapidViewId).build();
    }
}
