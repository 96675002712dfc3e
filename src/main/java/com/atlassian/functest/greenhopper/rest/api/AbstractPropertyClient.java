/*
 * Reads, writes and deletes one named property of one entity, each through the resource built by
 * property(). Subclasses only supply the entity name, which goes to the base class along with the
 * environment.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

/**
 * Entity properties of one entity type of the agile API: {agile base}/{entity}/{id}/properties/{key}.
 */
public abstract class AbstractPropertyClient<T extends AbstractPropertyClient<T>> extends AbstractAgileRestApiClient<T> {

    /**
     * The entity name is passed up unchanged; property() appends its segments to whatever resource
     * the base class's createResource() gives.
     */
    protected AbstractPropertyClient(final JIRAEnvironmentData environmentData, final String entityName) {
        super(environmentData, entityName);
    }

    /**
     * Reads the property's JSON into the given type, e.g. Map.class.
     */
    public <S> Response<S> getProperty(final Long entityId, final String key, final Class<S> type) {
        return request(property(entityId, key), type);
    }

    public Response<Void> setProperty(final Long entityId, final String key, final Object value) {
        return put(property(entityId, key), value);
    }

    public Response<Void> deleteProperty(final Long entityId, final String key) {
        return delete(property(entityId, key));
    }

    /**
     * Appends the id, "properties" and the key as three segments, so entity 42 and key "color" end
     * in .../42/properties/color. A null entityId throws a NullPointerException from toString()
     * before any request is made.
     */
    private WebResource property(final Long entityId, final String key) {
        return createResource().path(entityId.toString()).path("properties").path(key);
    }
}
