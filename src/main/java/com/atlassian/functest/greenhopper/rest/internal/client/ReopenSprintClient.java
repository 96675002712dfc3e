/*
 * Reads the view model for reopening a sprint, and asks the server to reopen it; both calls use
 * sprint/{sprintId}/reopen with rapidViewId as a query parameter. The PUT repeats both ids in a
 * ReopenSprintRequest body and reads back a ReopenSprintResponse that carries a message.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.ReopenSprintViewModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

public class ReopenSprintClient extends RestEndPointClient<ReopenSprintClient> {
    public ReopenSprintClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Inject
    public ReopenSprintClient(JiraTestedProduct jiraTestedProduct) {
        super(jiraTestedProduct);
    }

    @Override
    protected WebResource addClientPath(WebResource webResource) {
        return webResource.path("sprint");
    }

    /**
     * Both ids must be non-null because toString is called on each; for example, sprint 7 on board
     * 3 gives sprint/7/reopen?rapidViewId=3.
     */
    public Response<ReopenSprintViewModel> getReopenSprintViewModel(Long sprintId, Long rapidViewId) {
        WebResource resource = createResource()
                .path(sprintId.toString())
                .path("reopen")
                .queryParam("rapidViewId", rapidViewId.toString());
        return get(resource, ReopenSprintViewModel.class);
    }

    /**
     * Uses the same URL as getReopenSprintViewModel, sent as a PUT with both ids also in the body.
     */
    public Response<ReopenSprintResponse> postReopenSprint(Long sprintId, Long rapidViewId) {
        WebResource resource = createResource()
                .path(sprintId.toString())
                .path("reopen")
                .queryParam("rapidViewId", rapidViewId.toString());
        return put(resource, ReopenSprintResponse.class, new ReopenSprintRequest(sprintId, rapidViewId));
    }

    /**
     * The fields are primitive longs, so the Long ids are unboxed when postReopenSprint builds
     * this request.
     */
    public static class ReopenSprintRequest extends AbstractModel {

        public long sprintId;
        public long rapidViewId;

        public ReopenSprintRequest(final long sprintId, final long rapidViewId) {
            this.sprintId = sprintId;
            this.rapidViewId = rapidViewId;
        }
    }

    /**
     * message is the only field read from the reopen reply.
     */
    public static class ReopenSprintResponse extends AbstractModel {

        public String message;
    }

}
