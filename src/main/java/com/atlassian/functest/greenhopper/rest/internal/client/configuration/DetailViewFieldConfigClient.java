/*
 * Drives the REST endpoints for the fields shown in a board's issue detail view: listing the
 * available and configured fields, and adding, moving or deleting one field. Paths start with the
 * board id. After it comes either a listing segment or field/<id>, with move appended when
 * reordering. Unlike the card layout client there is no kind segment, and callers pass in the
 * MoveModel themselves.
 */
package com.atlassian.functest.greenhopper.rest.internal.client.configuration;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.MoveModel;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel.DetailViewFieldEntry;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON_TYPE;

public class DetailViewFieldConfigClient extends RestEndPointClient<DetailViewFieldConfigClient>
{
    public static class AvailableFieldsResponse extends AbstractModel
    {
        /**
         * Starts as an empty list, so it is not null if the reply leaves it unset.
         */
        public List<DetailViewFieldEntry> fields = new ArrayList<DetailViewFieldEntry>();
    }

    public static class ConfiguredFieldsResponse extends AbstractModel
    {
        /**
         * Holds the board id, an edit flag and two field lists as returned by the configured
         * endpoint. The lists are not initialised, so they stay null if the reply omits them.
         */
        public Long rapidViewId;
        public boolean canEdit;

        public List<DetailViewFieldEntry> currentFields;
        public List<DetailViewFieldEntry> availableFields;
    }

    public static class AddFieldRequest
    {
        public String fieldId;
    }

    public DetailViewFieldConfigClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Inject
    public DetailViewFieldConfigClient(JiraTestedProduct product) {
        super(product);
    }

    @Override
    protected WebResource addClientPath(WebResource resource) {
        return resource.path("detailviewfield");
    }

    public AvailableFieldsResponse getAvailableFields(long rapidViewId)
    {
        // The typed Jersey get returns the body directly. A non-success status raises a Jersey
        // exception rather than giving a Response.
        return forRapidView(rapidViewId)
                .path("available")
                .type(APPLICATION_JSON_TYPE)
                .get(AvailableFieldsResponse.class);
    }

    public ConfiguredFieldsResponse getConfiguredFields(long rapidViewId)
    {
        // Same call pattern as getAvailableFields, with the configured segment instead of
        // available.
        return forRapidView(rapidViewId)
                .path("configured")
                .type(APPLICATION_JSON_TYPE)
                .get(ConfiguredFieldsResponse.class);
    }

    public Response<DetailViewFieldEntry> postAddField(long rapidViewId, String fieldId)
    {
        // Delegates to the generic overload, fixing the reply type to DetailViewFieldEntry.
        return postAddField(rapidViewId, fieldId, DetailViewFieldEntry.class);
    }

    /**
     * Thin public wrapper. The caller's MoveModel alone decides whether the field goes first or
     * after another field.
     */
    public Response<Void> postMoveFieldResponse(long rapidViewId, long detailViewFieldId, MoveModel moveModel)
    {
        return postMoveField(rapidViewId, detailViewFieldId, moveModel);
    }

    public Response<Void> deleteField(long rapidViewId, long detailViewFieldId)
    {
        return delete(forDetailViewField(forRapidView(rapidViewId), detailViewFieldId));
    }

    /**
     * Generic so that the reply type can be chosen. The field id is wrapped in AddFieldRequest and
     * posted to <board>/field.
     */
    private <T> Response<T> postAddField(long rapidViewId, String fieldId, Class<T> type)
    {
        AddFieldRequest addFieldRequest = new AddFieldRequest();
        addFieldRequest.fieldId = fieldId;
        WebResource resource = forRapidView(rapidViewId).path("field");
        return post(resource, type, addFieldRequest);
    }

    private Response<Void> postMoveField(long rapidViewId, long detailViewFieldId, MoveModel moveModel)
    {
        // Path is <board>/field/<id>/move. For example, board 4 and field 12 give
        // .../4/field/12/move.
        WebResource resource = forDetailViewField(forRapidView(rapidViewId), detailViewFieldId).path("move");
        return post(resource, moveModel);
    }

    private WebResource forRapidView(long rapidViewId)
    {
        WebResource webResource = createResource();
        return webResource.path(String.valueOf(rapidViewId));
    }

    private WebResource forDetailViewField(WebResource webResource, long detailViewFieldId)
    {
        return webResource.path("field").path(String.valueOf(detailViewFieldId));
    }
}
