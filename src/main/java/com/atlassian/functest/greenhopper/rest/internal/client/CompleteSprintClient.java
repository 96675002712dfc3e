package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.CompleteSprintViewModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

/**
 * REST client for the {@code sprint/{sprintId}/complete?rapidViewId=&lt;id&gt;} REST methods.
 * Provides access to REST functions that provide the view model for the complete sprint dialog
 * and also allows you to call the REST method to complete sprints.
 */
public class CompleteSprintClient extends RestEndPointClient<CompleteSprintClient> {

    /**
     * Creates the client for the given environment and authentication data.
     * @param environmentData
     */
    public CompleteSprintClient(final JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Inject
    public CompleteSprintClient(JiraTestedProduct product) {
        super(product);
    }

    @Override
    protected WebResource addClientPath(WebResource webResource) {
        return webResource.path("sprint");
    }

    /**
     * @param sprintId
     * @param rapidViewId board id of the rapidview the sprint is assigned to
     */
    public Response<CompleteSprintViewModel> getCompleteSprintViewModel(Long sprintId, Long rapidViewId) {
        // Both ids are unboxed with toString, so a null sprintId or rapidViewId throws
        // NullPointerException before any request is built.
        final WebResource resource = createResource().path(sprintId.toString()).path("complete").queryParam("rapidViewId", rapidViewId.toString());
        return get(resource, CompleteSprintViewModel.class);
    }

    /**
     * @param sprintId
     * @param rapidViewId board id of the rapidview the sprint is assigned to
     */
    public Response<CompleteSprintResponse> postCompleteSprint(Long sprintId, Long rapidViewId) {
        // Despite the method name this sends a PUT; the sprint and board ids go both in the path
        // and query and again in the request body.
        final WebResource resource = createResource().path(sprintId.toString()).path("complete").queryParam("rapidViewId", rapidViewId.toString());
        return put(resource, CompleteSprintResponse.class, new CompleteSprintRequest(sprintId, rapidViewId));
    }

    /**
     * @param sprintId
     * @param rapidViewId board id of the rapidview the sprint is assigned to
     * @param incompleteIssuesDestinationId destination sprint where the incomplete sprints should be moved to
     */
    public Response<CompleteSprintResponse> postCompleteSprint(Long sprintId, Long rapidViewId, Long incompleteIssuesDestinationId) {
        // Same URL as the two-argument overload; only the body differs by carrying the destination
        // sprint for incomplete issues.
        final WebResource resource = createResource().path(sprintId.toString()).path("complete").queryParam("rapidViewId", rapidViewId.toString());
        return put(resource, CompleteSprintResponse.class, new CompleteSprintRequest(sprintId, rapidViewId, incompleteIssuesDestinationId));
    }

    //
    // Models
    //

    public static class CompleteSprintRequest extends AbstractModel {
        public long sprintId;

        public long rapidViewId;

        public Long incompleteIssuesDestination;

        CompleteSprintRequest(long sprintId, long rapidViewId) {
            this.sprintId = sprintId;
            this.rapidViewId = rapidViewId;
            // A null destination is sent when no target sprint is given, so the server decides
            // where incomplete issues go.
            this.incompleteIssuesDestination = null;
        }

        /**
         * The destination is a primitive here, so callers cannot pass null through this
         * constructor; a null Long from the public overload fails on unboxing.
         */
        CompleteSprintRequest(long sprintId, long rapidViewId, long incompleteIssuesDestination) {
            this(sprintId, rapidViewId);
            this.incompleteIssuesDestination = incompleteIssuesDestination;
        }
    }

    public static class CompleteSprintResponse extends AbstractModel {
        public String message;
    }

}
