/*
 * Reads the status of a server-side task by its numeric id, under the configuration/jiraTask path.
 */
package com.atlassian.functest.greenhopper.rest.internal.client.configuration;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.workflow.JiraTaskStatus;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

public class JiraTaskClient extends RestEndPointClient<JiraTaskClient> {
    public JiraTaskClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Inject
    public JiraTaskClient(JiraTestedProduct product) {
        super(product);
    }

    @Override
    protected WebResource addClientPath(WebResource resource) {
        return resource.path("configuration").path("jiraTask");
    }

    public JiraTaskStatus getTaskStatus(long taskId)
    {
        // Path is configuration/jiraTask/<taskId>. The typed Jersey get returns the parsed status
        // directly, and a non-success reply raises an exception instead of giving a Response.
        return createResource().path(String.valueOf(taskId)).get(JiraTaskStatus.class);
    }
}
