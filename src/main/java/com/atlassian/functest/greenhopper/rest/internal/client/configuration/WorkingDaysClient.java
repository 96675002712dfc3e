/*
 * Sends REST calls that change a board's working-day settings (weekdays, timezone and single
 * non-working days) and fetches work-rate data for a time range. The writes carry the board id in
 * the request body, while getRates sends it and the range as query parameters. Every method
 * returns a Response wrapping the reply parsed by the inherited get, put or post helper.
 */
package com.atlassian.functest.greenhopper.rest.internal.client.configuration;

import com.atlassian.functest.greenhopper.rest.QueryBuilder;
import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.report.WorkRateData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.workingdays.NonWorkingDayRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.board.workingdays.TimezoneRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.board.workingdays.WeekDaysModel;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class WorkingDaysClient extends RestEndPointClient<WorkingDaysClient> {

    public WorkingDaysClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(WebResource resource) {
        // All paths sit under rapidviewconfig/workingdays, below the same rapidviewconfig segment
        // the board config client uses.
        return resource.path("rapidviewconfig").path("workingdays");
    }

    public Response<WeekDaysModel> putWeekdays(WeekDaysModel weekDaysModel) {
        WebResource webResource = new QueryBuilder(createResource().path("weekdays")).build();
        // The caller's model is sent unchanged, and the reply is parsed back into the same type.
        return put(webResource, WeekDaysModel.class, weekDaysModel);
    }

    /**
     * The timezone id is passed through as text, and no check happens here.
     */
    public Response<TimezoneRequest> putTimezone(Long rapidViewId, String timezoneId) {
        TimezoneRequest timezoneRequest = new TimezoneRequest();
        timezoneRequest.rapidViewId = rapidViewId;
        timezoneRequest.timezoneId = timezoneId;

        WebResource webResource = new QueryBuilder(createResource().path("timezone")).build();
        return put(webResource, TimezoneRequest.class, timezoneRequest);
    }

    public Response<NonWorkingDayRequest> postAddNonWorkingDay(Long rapidViewId, String iso8601DateString) {
        NonWorkingDayRequest addRequest = new NonWorkingDayRequest();
        addRequest.rapidViewId = rapidViewId;
        // The date string is sent as given, and no parsing or format check is done here.
        addRequest.iso8601Date = iso8601DateString;

        // Add and remove use the same request type and body, and differ only in the last path
        // segment.
        WebResource webResource = new QueryBuilder(createResource().path("nonworkingday").path("add")).build();
        return post(webResource, NonWorkingDayRequest.class, addRequest);
    }

    public Response<NonWorkingDayRequest> postRemoveNonWorkingDay(Long rapidViewId, String iso8601DateString) {
        NonWorkingDayRequest removeRequest = new NonWorkingDayRequest();
        removeRequest.rapidViewId = rapidViewId;
        removeRequest.iso8601Date = iso8601DateString;

        WebResource webResource = new QueryBuilder(createResource().path("nonworkingday").path("remove")).build();
        return post(webResource, NonWorkingDayRequest.class, removeRequest);
    }

    public Response<WorkRateData> getRates(Long rapidViewId, Long startDate, Long endDate) {
        // Each argument becomes a query parameter through toString, so a null argument throws
        // NullPointerException before any request. startDate and endDate go out as plain numbers,
        // not formatted dates.
        WebResource webResource = createResource().path("rates")
                .queryParam("rapidViewId", rapidViewId.toString())
                .queryParam("startDate", startDate.toString())
                .queryParam("endDate", endDate.toString());

        return get(webResource, WorkRateData.class);
    }
}
