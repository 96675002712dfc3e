/*
 * Updates one subquery by sending a PUT to subqueries/{id}, and decodes the reply as a
 * RapidViewEditModel.SubqueryEntry.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

/**
 * REST Client for configuration resources
 */
public class SubqueryClient extends RestEndPointClient<SubqueryClient>
{

    @Inject
    public SubqueryClient(final JiraTestedProduct jiraTestedProduct)
    {
        super(jiraTestedProduct);
    }

    /**
     * Accepts local test-kit environment data instead of the JIRAEnvironmentData the sibling
     * clients take.
     */
    public SubqueryClient(final TestKitLocalEnvironmentData localEnvironmentData) {
        super(localEnvironmentData);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("subqueries");
    }

    /**
     * Writes the same id into both the path and the body, so the two cannot disagree; id 11 sends
     * PUT subqueries/11 with an entry holding id 11 and the given query. A null id throws
     * NullPointerException at toString only after the entry has been built.
     */
    public Response<RapidViewEditModel.SubqueryEntry> putWorkSubquery(Long id, String query) {
        final RapidViewEditModel.SubqueryEntry subqueryEntry = new RapidViewEditModel.SubqueryEntry();
        subqueryEntry.id = id;
        subqueryEntry.query = query;
        WebResource webResource = createResource().path(id.toString());
        return put(webResource, RapidViewEditModel.SubqueryEntry.class, subqueryEntry);
    }


}
