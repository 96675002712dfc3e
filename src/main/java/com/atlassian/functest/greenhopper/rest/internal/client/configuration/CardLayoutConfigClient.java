/*
 * Drives the REST endpoints that list, add, reorder and delete the fields shown on board cards.
 * Every path starts with the board id and then a kind segment, built by forRapidViewAndMode. When
 * one field is targeted, field/<id> follows. A move is sent as a MoveModel that either puts the
 * field first or names the field it should follow by that field's own URI. That URI is built by
 * the same path helpers the requests use.
 */
package com.atlassian.functest.greenhopper.rest.internal.client.configuration;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.MoveModel;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel.CardLayoutFieldEntry;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON_TYPE;

public class CardLayoutConfigClient extends RestEndPointClient<CardLayoutConfigClient> {
    public static class AvailableFieldsResponse extends AbstractModel
    {
        /**
         * Starts as an empty list, so it is not null if the reply leaves it unset.
         */
        public List<CardLayoutFieldEntry> fields = new ArrayList<CardLayoutFieldEntry>();
    }

    public static class AddFieldRequest
    {
        /**
         * Sole body of postAddField, carrying the id of the field to add.
         */
        public String fieldId;
    }

    public CardLayoutConfigClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    /**
     * Constructor for injection, used when a JiraTestedProduct is at hand instead of environment
     * data.
     */
    @Inject
    public CardLayoutConfigClient(JiraTestedProduct product) {
        super(product);
    }

    @Override
    protected WebResource addClientPath(WebResource resource) {
        return resource.path("cardlayout");
    }

    public AvailableFieldsResponse getAvailableFields(long rapidViewId, String kind) {
        // Uses Jersey's typed get on the resource, so the body comes back directly instead of
        // inside a Response. A non-success status raises a Jersey exception.
        return forRapidViewAndMode(rapidViewId, kind)
                .path("available")
                .type(APPLICATION_JSON_TYPE)
                .get(AvailableFieldsResponse.class);
    }

    public Response<CardLayoutFieldEntry> postAddField(long rapidViewId, String kind, String fieldId)
    {
        AddFieldRequest addFieldRequest = new AddFieldRequest();
        addFieldRequest.fieldId = fieldId;
        // POSTs the wrapped field id to <board>/<kind>/field and reads the created entry from the
        // reply.
        return post(forRapidViewAndMode(rapidViewId, kind).path("field"), CardLayoutFieldEntry.class, addFieldRequest);
    }

    public Response<Void> postMoveFieldFirst(long rapidViewId, String kind, long cardLayoutFieldId)
    {
        MoveModel moveModel = new MoveModel(MoveModel.Position.First);
        return postMoveField(rapidViewId, kind, cardLayoutFieldId, moveModel);
    }

    public Response<Void> postMoveFieldAfter(long rapidViewId, String kind, long cardLayoutFieldId, long afterFieldId)
    {
        // The anchor field is named by its full URI. For example, board 3, kind k and field 9 give
        // .../3/k/field/9.
        MoveModel moveModel = new MoveModel(selfUri(rapidViewId, kind, afterFieldId));
        return postMoveField(rapidViewId, kind, cardLayoutFieldId, moveModel);
    }

    public Response<Void> deleteField(long rapidViewId, String kind, long cardLayoutFieldId)
    {
        return delete(forCardLayoutField(forRapidViewAndMode(rapidViewId, kind), cardLayoutFieldId));
    }

    /**
     * Turns a field's path into an absolute URI so that MoveModel can reference it. Here mode
     * plays the same role that kind plays elsewhere.
     */
    private URI selfUri(long rapidViewId, String mode, long afterFieldId)
    {
        return forField(rapidViewId, mode, afterFieldId).getURI();
    }

    /**
     * Path is <board>/<kind>/field/<id>/move. The two-argument post is used because no reply body
     * is read.
     */
    private Response<Void> postMoveField(long rapidViewId, String kind, long cardLayoutFieldId, MoveModel moveModel) {
        WebResource resource = forCardLayoutField(forRapidViewAndMode(rapidViewId, kind), cardLayoutFieldId).path("move");
        return post(resource, moveModel);
    }

    /**
     * Gives the same path as forCardLayoutField applied to forRapidViewAndMode. Only selfUri calls
     * it.
     */
    private WebResource forField(long rapidViewId, String kind, long cardLayoutFieldId)
    {
        return forRapidViewAndMode(rapidViewId, kind).path("field").path(String.valueOf(cardLayoutFieldId));
    }

    private WebResource forRapidViewAndMode(long rapidViewId, String kind)
    {
        WebResource webResource = createResource();
        // Kind goes in as a raw path segment, right after the board id.
        return webResource.path(String.valueOf(rapidViewId)).path(kind);
    }

    private WebResource forCardLayoutField(WebResource webResource, long cardLayoutFieldId)
    {
        return webResource.path("field").path(String.valueOf(cardLayoutFieldId));
    }
}
