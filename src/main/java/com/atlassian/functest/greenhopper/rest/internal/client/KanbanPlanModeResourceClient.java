/*
 * Test client for the Kanban plan-mode endpoints under xboard/plan/kanban, plus a helper that
 * moves a status into the board's KanPlan column. The endpoint calls POST to a per-board path. The
 * helper instead reads the board's column configuration through a RapidViewConfigClient, edits it
 * locally, and writes it back in one PUT.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.client.configuration.RapidViewConfigClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.KanbanPlanModeResourceData;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidListConfig;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.Status;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.google.common.base.Preconditions;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

/**
 * Client for KanbanPlanModeResource
 */
public class KanbanPlanModeResourceClient extends RestEndPointClient<KanbanPlanModeResourceClient> {

    /**
     * Created in each constructor from the same argument as this client.
     */
    private RapidViewConfigClient rapidViewConfigClient;

    protected KanbanPlanModeResourceClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
        rapidViewConfigClient = new RapidViewConfigClient(environmentData);
    }

    @Inject
    public KanbanPlanModeResourceClient(final JiraTestedProduct jiraTestedProduct) {
        super(jiraTestedProduct);
        rapidViewConfigClient = new RapidViewConfigClient(jiraTestedProduct);
    }

    @Override
    protected WebResource addClientPath(WebResource webResource) {
        return webResource.path("xboard/plan/kanban");
    }


    public Response<KanbanPlanModeResourceData.DisableKanPlanData> disbandBacklogColumn(long rapidViewId) {
        // The id is joined into one path string, e.g. board 7 gives /7/disbandBacklogColumn after
        // the prefix.
        final WebResource webResource = createResource().path("/" + rapidViewId + "/disbandBacklogColumn");
        return post(webResource, KanbanPlanModeResourceData.DisableKanPlanData.class);
    }

    public Response<Void> autoConvertKanPlan(long rapidViewId) {
        return autoConvertKanPlan(rapidViewId, Void.class);
    }

    /**
     * Posts with no body; responseType picks how the reply is read, and the overload above uses
     * Void.
     */
    public <S> Response<S> autoConvertKanPlan(long rapidViewId, Class<S> responseType) {
        final WebResource webResource = createResource().path("/" + rapidViewId + "/autoConvert");
        return post(webResource, responseType);
    }

    public RapidListConfig moveStatusToKanPlanColumn(long boardId, Status status) {
        Preconditions.checkNotNull(status);
        RapidListConfig columnConfig = rapidViewConfigClient.getEditModel(boardId).body.rapidListConfig;
        // Only non-KanPlan columns are searched, so a status already in the KanPlan column is not
        // found and the check below throws.
        RapidListConfig.Column from = columnConfig.mappedColumns.stream()
                .filter(c -> !c.isKanPlanColumn)
                .filter(c -> c.mappedStatuses.contains(status))
                .findFirst()
                .orElse(null);
        RapidListConfig.Column to = columnConfig.mappedColumns.stream()
                .filter(c -> c.isKanPlanColumn)
                .findFirst()
                .orElse(null);
        // Both checks run before any edit, so a missing column throws NullPointerException with
        // this message and nothing is sent.
        Preconditions.checkNotNull(from, "Couldn't find a column with status " + status.toString());
        Preconditions.checkNotNull(to, "The board doesn't have a KanPlan column");
        // E.g. a status mapped to a Done column moves to the first KanPlan column; the whole
        // edited config is then PUT back and the server's result returned.
        from.mappedStatuses.remove(status);
        to.mappedStatuses.add(status);
        return rapidViewConfigClient.putRapidListConfig(columnConfig);
    }
}
