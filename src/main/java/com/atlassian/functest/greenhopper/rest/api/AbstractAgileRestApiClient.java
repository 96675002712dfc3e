package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.WebResource;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

/**
 * Testkit client for JIRA agile &gt; 1.0 API. Super class for the other Clients in this package.
 */
abstract class AbstractAgileRestApiClient<T extends RestEndPointClient<T>> extends AbstractApiClient<T> {

    /**
     * Segment appended after the versioned agile base path by createResource, for example "board"
     * or "backlog".
     */
    private final String path;

    public AbstractAgileRestApiClient(final JIRAEnvironmentData environmentData, final String path) {
        super(environmentData);
        this.path = path;
    }

    @Override
    final protected WebResource createResource() {
        // Builds <base>/rest/agile/<version>/<path>, bypassing the "api" client path that
        // AbstractApiClient adds.
        return resourceRoot(getApiBasePath()).path(path);
    }

    /**
     * Fetches an absolute URL, such as a self link, with the JSON headers; the method's own T
     * shadows the class type parameter.
     */
    final public <T> Response<T> get(final String url, final Class<T> responseType) {
        return request(resourceRoot(url), responseType);
    }

    /**
     * @param webResource
     * @return a resource builder setup with the standard JSON content-type and accept headers defaults for calling the
     * agile REST API.
     */
    protected final WebResource.Builder request(final WebResource webResource) {
        // Every GET, POST and DELETE in these clients goes through here, so requests send and
        // accept JSON.
        return webResource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
    }

    protected final <S> Response<S> request(final WebResource webResource, final Class<S> clazz) {
        // Reads the raw ClientResponse first so that toResponse can wrap error statuses as well as
        // the typed entity.
        return toResponse(request(webResource).get(ClientResponse.class), clazz);
    }

    /**
     * GenericType overload for generic bodies such as PageJson<BoardJson>, whose type arguments a
     * Class cannot carry.
     */
    protected final <S> Response<S> request(final WebResource webResource, final GenericType<S> genericEntity) {
        return toResponse(request(webResource).get(ClientResponse.class), genericEntity);
    }

    public String getApiBasePath() {
        return UriBuilder.fromPath(getBaseUrl()).path("rest").path("agile").path(version).build().toString();
    }
}
