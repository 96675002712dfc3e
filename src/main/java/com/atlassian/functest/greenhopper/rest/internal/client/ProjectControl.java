/*
 * Extends the testkit ProjectControl with two helpers: one creates a project and returns its
 * numeric id, the other fetches each issue type of a project with its statuses. The first parses
 * the plain-text body of a project/add call. The second reads the raw REST response as a String
 * and maps it with Jackson into IssueTypeWithStatuses objects.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.RestApiClient;
import com.atlassian.jira.testkit.client.restclient.IssueType;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.atlassian.jira.testkit.client.restclient.Status;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ProjectControl extends com.atlassian.jira.testkit.client.ProjectControl
{
    public ProjectControl(final JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    /**
     * Defaults the project type to software.
     */
    public Long addProjectAndGetId(String name, String key, String lead) {
        return addProjectAndGetId(name, key, lead, "software");
    }

    /**
     * The response body must be the bare id as text, because Long.parseLong throws
     * NumberFormatException for anything else, including an empty body.
     */
    public Long addProjectAndGetId(String name, String key, String lead, String type) {
        String projectId = get(createResource()
                .path("project/add")
                .queryParam("name", name)
                .queryParam("key", key)
                .queryParam("lead", lead)
                .queryParam("type", type));
        return Long.parseLong(projectId);
    }

    public List<IssueTypeWithStatuses> getProjectStatuses(String projectKey) {
        // The path is built from rootPath rather than createResource(), giving
        // rest/api/2/project/{projectKey}/statuses on the product root.
        final WebResource projectResource = resourceRoot(rootPath)
                .path("rest")
                .path("api")
                .path("2")
                .path("project")
                .path(projectKey)
                .path("statuses");
        Response<String> response = toResponse(new RestApiClient.Method() {
            @Override
            public ClientResponse call() {
                return projectResource.get(ClientResponse.class);
            }
        }, String.class);
        // The body is bound here rather than by the REST client; the anonymous TypeReference keeps
        // the List element type, which a class literal would lose.
        ObjectMapper objectMapper = new ObjectMapper();
        final TypeReference<List<IssueTypeWithStatuses>> typeRef = new TypeReference<List<IssueTypeWithStatuses>>() {};
        try {
            return objectMapper.readValue(response.body, typeRef);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the statuses array to IssueType so that Jackson can fill it through setStatuses.
     */
    public static class IssueTypeWithStatuses extends IssueType {
        private List<Status> statuses;

        public List<Status> getStatuses() {
            return statuses;
        }

        public void setStatuses(List<Status> statuses) {
            this.statuses = statuses;
        }
    }

}
