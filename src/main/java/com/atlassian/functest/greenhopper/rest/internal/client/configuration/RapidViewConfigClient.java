/*
 * Sends REST calls that read and change a board's configuration: the edit model, name, admins,
 * estimation, columns, filter and several display flags. Most setters fill a small request object
 * that carries the board id in its body, because the path holds only the setting's segment. They
 * then PUT it through the inherited put helper. putColumnStatistic ties reading and writing
 * together: it reads the current column config, changes one field and writes the whole config
 * back. The estimation and column writes call Jersey directly and return the parsed body rather
 * than a Response.
 */
package com.atlassian.functest.greenhopper.rest.internal.client.configuration;

import com.atlassian.functest.greenhopper.rest.QueryBuilder;
import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.StatisticsField;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.BoardAdminsRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.EstimationConfig;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.EstimationConfigRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.FilterConfigRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidListConfig;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON_TYPE;

public class RapidViewConfigClient extends RestEndPointClient<RapidViewConfigClient> {

    public RapidViewConfigClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Inject
    public RapidViewConfigClient(JiraTestedProduct product) {
        super(product);
    }

    @Override
    protected WebResource addClientPath(WebResource resource) {
        return resource.path("rapidviewconfig");
    }

    public Response<RapidViewEditModel> getEditModel(Long rapidViewId) {
        // The only call here that sends the board id as a query parameter. For example, id 7 gives
        // .../editmodel?rapidViewId=7.
        WebResource webResource = new QueryBuilder(createResource().path("editmodel"))
            .add("rapidViewId", rapidViewId)
            .build();
        return get(webResource, RapidViewEditModel.class);
    }

    public Response<Void> putBoardName(Long rapidViewId, String name) {
        WebResource webResource = createResource().path("name");

        // The board id travels in the body as id, next to the new name.
        return put(webResource, new ChangeNameRequestBean(rapidViewId, name));
    }

    public Response<Void> putBoardAdmins(Long rapidViewId, List<String> userKeys, List<String> groupKeys) {
        // The two key lists are stored by reference in the request and sent as given, including
        // null.
        BoardAdminsRequest boardAdminsRequest = new BoardAdminsRequest();
        boardAdminsRequest.id = rapidViewId;
        boardAdminsRequest.boardAdmins = new BoardAdminsRequest.BoardAdmins();
        boardAdminsRequest.boardAdmins.userKeys = userKeys;
        boardAdminsRequest.boardAdmins.groupKeys = groupKeys;

        WebResource webResource = createResource().path("boardadmins");
        return put(webResource, boardAdminsRequest);
    }

    public EstimationConfig putEstimationConfig(Long rapidViewId, String estimationStatisticId, String trackingStatisticId){
        EstimationConfigRequest estimationConfigRequest = new EstimationConfigRequest();
        estimationConfigRequest.rapidViewId = rapidViewId;
        estimationConfigRequest.estimateStatisticId = estimationStatisticId;
        estimationConfigRequest.trackingStatisticId = trackingStatisticId;
        // The QueryBuilder adds no parameters here. The typed Jersey put then returns the parsed
        // config directly and throws on a non-success reply.
        WebResource webResource = new QueryBuilder(createResource().path("estimation")).build();
        return webResource.type(APPLICATION_JSON_TYPE).put(EstimationConfig.class, estimationConfigRequest);
    }

    public EstimationConfig putEstimationConfig(Long rapidViewId, String estimationType, @Nullable String estimationFieldId, String trackingType, String trackingFieldId) {
        // Joins the type and field id with an underscore. For example, type t and field f give
        // t_f. A null field id becomes the text null by string concatenation, giving t_null. The
        // same applies to the tracking pair.
        String estimationStatisticId = estimationType + "_" + estimationFieldId;
        String trackingStatisticId = trackingType + "_" + trackingFieldId;
        return putEstimationConfig(rapidViewId, estimationStatisticId, trackingStatisticId);
    }

    public RapidListConfig putRapidListConfig(RapidListConfig rapidListConfig) {
        // The three fields are nulled on a new object built from the argument, not on the argument
        // itself, before the new object is sent as the body.
        RapidListConfig rapidListConfigModel = new RapidListConfig(rapidListConfig);
        rapidListConfigModel.unmappedStatuses = null;
        rapidListConfigModel.workflow = null;
        rapidListConfigModel.statisticsFields = null;

        WebResource resource = new QueryBuilder(createResource().path("columns")).build();
        // PUTs to the columns segment, and the parsed reply is returned directly.
        return resource.type(APPLICATION_JSON_TYPE).put(RapidListConfig.class, rapidListConfigModel);
    }

    public RapidListConfig putColumnStatistic(Long rapidViewId, StatisticsField statistic) {
        // Read-modify-write: the rest of the column config is sent back exactly as read, with only
        // the current statistic replaced. rapidViewId is used only for the read, and the write
        // sends whatever config came back.
        Response<RapidViewEditModel> editModelResponse = getEditModel(rapidViewId);
        RapidListConfig rapidListConfig = editModelResponse.body.rapidListConfig;
        rapidListConfig.currentStatisticsField = statistic;
        return putRapidListConfig(rapidListConfig);
    }

    public Response<Void> putFilterConfig(Long rapidViewId, Long filterId) {
        FilterConfigRequest filterConfigRequest = new FilterConfigRequest();
        filterConfigRequest.id = rapidViewId;
        // id holds the board id and savedFilterId the filter id.
        filterConfigRequest.savedFilterId = filterId;

        WebResource webResource = createResource().path("filter");
        return put(webResource, filterConfigRequest);
    }

    public Response<Void> putShowDaysInColumnConfig(Long rapidViewId, boolean showDaysInColumn) {
        // The name of the board id field differs by endpoint. It is rapidViewId here and in the
        // epic panel and cutoff requests, but id in the name, admins, filter and swimlane
        // requests.
        ShowDaysInColumnUpdateRequest showDaysInColumnUpdateRequest = new ShowDaysInColumnUpdateRequest();
        showDaysInColumnUpdateRequest.rapidViewId = rapidViewId;
        showDaysInColumnUpdateRequest.showDaysInColumn = showDaysInColumn;
        WebResource webResource = createResource().path("showDaysInColumn");
        return put(webResource, showDaysInColumnUpdateRequest);
    }

    public Response<Void> putSwimlaneStrategy(Long rapidViewId, String strategy) {
        SwimlaneStrategyUpdateRequest swimlaneStrategyUpdateRequest = new SwimlaneStrategyUpdateRequest();
        swimlaneStrategyUpdateRequest.id = rapidViewId;
        swimlaneStrategyUpdateRequest.swimlaneStrategyId = strategy;
        WebResource webResource = createResource().path("swimlaneStrategy");
        return put(webResource, swimlaneStrategyUpdateRequest);
    }

    public Response<Void> putShowEpicAsPanel(Long rapidViewId, boolean showEpicAsPanel) {
        ShowEpicAsPanelUpdateRequest showEpicAsPanelUpdateRequest = new ShowEpicAsPanelUpdateRequest();
        showEpicAsPanelUpdateRequest.rapidViewId = rapidViewId;
        showEpicAsPanelUpdateRequest.showEpicAsPanel = showEpicAsPanel;
        WebResource webResource = createResource().path("showEpicAsPanel");
        return put(webResource, showEpicAsPanelUpdateRequest);
    }

    public Response<Void> putOldDoneCutoff(Long rapidViewId, String oldDoneIssuesCutoffConfig) {
        OldDoneIssuesCutoffRequest oldDoneIssuesCutoffRequest = new OldDoneIssuesCutoffRequest();
        oldDoneIssuesCutoffRequest.rapidViewId = rapidViewId;
        // The cutoff value is passed through as an unchecked string.
        oldDoneIssuesCutoffRequest.oldDoneIssuesCutoff = oldDoneIssuesCutoffConfig;
        WebResource webResource = createResource().path("oldDoneIssuesCutoff");
        return put(webResource, oldDoneIssuesCutoffRequest);
    }


    /**
     * Body for putBoardName, and the only request class here with a constructor.
     */
    private static class ChangeNameRequestBean {
        public Long id;
        public String name;

        public ChangeNameRequestBean(Long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static class OldDoneIssuesCutoffRequest {
        public Long rapidViewId;
        public String oldDoneIssuesCutoff;
    }

    /**
     * Unlike ChangeNameRequestBean and OldDoneIssuesCutoffRequest, the last three request classes
     * extend AbstractModel.
     */
    private static final class SwimlaneStrategyUpdateRequest extends AbstractModel
    {
        public Long id;
        public String swimlaneStrategyId;
    }

    private static final class ShowEpicAsPanelUpdateRequest extends AbstractModel
    {
        public Long rapidViewId;
        public boolean showEpicAsPanel;
    }

    private static final class ShowDaysInColumnUpdateRequest extends AbstractModel
    {
        public Long rapidViewId;
        public boolean showDaysInColumn;
    }
}
