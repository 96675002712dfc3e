/*
 * Lists the projects the current user can browse by issuing a GET on the resource that
 * addClientPath extends with project.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.ProjectList;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class ProjectClient extends RestEndPointClient<ProjectClient>
{

    public ProjectClient(final JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        return webResource.path("project");
    }

    /**
     * Uses the resource from createResource() unchanged, so the request goes to the project
     * segment itself and the body is bound to ProjectList.
     */
    public Response<ProjectList> getAllBrowseableProjects() {
        return get(createResource(), ProjectList.class);
    }

}
