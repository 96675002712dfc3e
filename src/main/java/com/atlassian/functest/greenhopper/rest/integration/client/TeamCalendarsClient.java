/*
 * Builds and sends GET requests for the team-calendars sprint list endpoint, which sits under the
 * base path from AbstractApiClient. getSprintList builds its URL through getSprintListResource,
 * which turns the optional filters into query parameters, and maps the body to a
 * TeamCalendarsSprintList.
 */
package com.atlassian.functest.greenhopper.rest.integration.client;

import com.atlassian.functest.greenhopper.rest.QueryBuilder;
import com.atlassian.functest.greenhopper.rest.api.AbstractApiClient;
import com.atlassian.functest.greenhopper.rest.integration.model.TeamCalendarsSprintList;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class TeamCalendarsClient extends AbstractApiClient<TeamCalendarsClient>
{
    public TeamCalendarsClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(WebResource resource)
    {
        return resource.path("integration/teamcalendars");
    }

    public WebResource getSprintListResource(String jql, Long savedFilterId)
    {
        final QueryBuilder queryBuilder = new QueryBuilder(createResource().path("sprint/list"));
        // Each filter is added only when non-null, so calling with both null adds neither
        // parameter.
        if (jql != null) queryBuilder.add("jql", jql);
        // The filter id is sent under the name searchFilterId as its decimal string, so 10001L
        // becomes "10001".
        if (savedFilterId != null) queryBuilder.add("searchFilterId", String.valueOf(savedFilterId));

        return queryBuilder.build();
    }

    public Response<TeamCalendarsSprintList> getSprintList(String jql, Long searchFilterId)
    {
        return get(getSprintListResource(jql, searchFilterId), TeamCalendarsSprintList.class);
    }
}
