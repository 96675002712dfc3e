/*
 * Wraps Jersey calls to a Jira instance's greenhopper REST API for functional tests and returns
 * each reply as a testkit Response holding the status code, an entity or an Errors body.
 * Subclasses supply the endpoint path through addClientPath and call the protected get, post, put
 * and delete helpers. Each helper builds a JSON request through execute, then passes the
 * ClientResponse to toResponse, which picks an entity or errors by status code. Login credentials
 * are kept as mutable state and added as query parameters when a resource is built. The Jersey
 * client is created lazily on first use and cached.
 */
package com.atlassian.functest.greenhopper.rest;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.jerseyclient.ApacheClientFactoryImpl;
import com.atlassian.jira.testkit.client.jerseyclient.JerseyClientFactory;
import com.atlassian.jira.testkit.client.restclient.AtlassianTenantFilter;
import com.atlassian.jira.testkit.client.restclient.Errors;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.client.apache.config.DefaultApacheHttpClientConfig;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

import javax.inject.Inject;
import javax.ws.rs.core.MediaType;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.jaxrs.JacksonJaxbJsonProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RestEndPointClient<T extends RestEndPointClient<T>> {
    /**
     * Status codes in neither set, such as 204 or 401, yield a Response whose entity and errors
     * are both null.
     */
    private static final Set<Integer> SUCCESS_CODES = ImmutableSet.of(javax.ws.rs.core.Response.Status.OK.getStatusCode(), javax.ws.rs.core.Response.Status.CREATED.getStatusCode());
    private static final Set<Integer> ERROR_CODES = ImmutableSet.of(javax.ws.rs.core.Response.Status.BAD_REQUEST.getStatusCode(),
            javax.ws.rs.core.Response.Status.NOT_FOUND.getStatusCode(),
            javax.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(),
            javax.ws.rs.core.Response.Status.CONFLICT.getStatusCode());
    /**
     * Logger is named after the runtime subclass, so debug output can be enabled per concrete
     * client.
     */
    private Logger log = LoggerFactory.getLogger(getClass());

    public static final String REST_VERSION = "1.0";

    private final JerseyClientFactory clientFactory;
    private JIRAEnvironmentData environmentData;

    private String loginAs = "admin";
    /**
     * Initialised from loginAs, so the default login is admin with password admin.
     */
    private String loginPassword = loginAs;
    protected final String version;
    /**
     * Left null until client() first builds it.
     */
    private Client client = null;

    private String baseUrl;

    /**
     * Keeps the environment data, so a tenant filter can be added when the client is built.
     */
    protected RestEndPointClient(JIRAEnvironmentData environmentData) {
        this(environmentData, REST_VERSION);
    }

    @Inject
    protected RestEndPointClient(JiraTestedProduct product) {
        this(product.getProductInstance().getBaseUrl(), REST_VERSION);
    }

    /**
     * Construct a new instance of this class.
     *
     * @param environmentData the environment data for the test.
     * @param version         the version of this API.
     */
    private RestEndPointClient(JIRAEnvironmentData environmentData, String version) {
        this(environmentData.getBaseUrl().toExternalForm(), version);
        // Must be set before client() first runs, because the tenant check happens only once, at
        // client creation.
        this.environmentData = environmentData;
    }

    /**
     * Constructor
     *
     * @param baseUrl the URL of the Jira instance
     * @param version the version of the greenhopper REST API to use
     */
    protected RestEndPointClient(String baseUrl, String version) {
        final DefaultApacheHttpClientConfig config = new DefaultApacheHttpClientConfig();
        // Cookie handling lets a session cookie from one call be sent on later calls made through
        // the same client.
        config.getProperties().put("com.sun.jersey.impl.client.httpclient.handleCookies", true);
        // Registers Jackson so request objects and entities are mapped to and from JSON.
        config.getClasses().add(JacksonJaxbJsonProvider.class);

        clientFactory = new ApacheClientFactoryImpl(config);
        this.baseUrl = baseUrl;
        this.version = version;
    }

    /**
     * Clearing both fields makes resourceRoot skip the auth query parameters entirely. The
     * unchecked cast to T works only when a subclass binds T to itself, and it allows fluent
     * chaining.
     */
    public T anonymous() {
        this.loginAs = null;
        this.loginPassword = null;
        return (T) this;
    }

    public T loginAs(String username) {
        return loginAs(username, username);
    }

    /**
     * Takes effect only for resources built after this call, because resourceRoot reads the
     * credentials when it builds each resource.
     */
    public T loginAs(String username, String password) {
        this.loginAs = username;
        this.loginPassword = password;
        return (T) this;
    }

    protected String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Appends rest/greenhopper/version to the base URL, for example rest/greenhopper/1.0 by
     * default, then lets the subclass add its own path.
     */
    protected WebResource createResource() {
        WebResource applicationResource = resourceRoot(baseUrl)
                .path("rest").path("greenhopper").path(version);

        return addClientPath(applicationResource);
    }

    /**
     * The self link is used as a complete URL but still gets the auth parameters; it skips
     * execute, so no JSON type is set and no request is logged.
     */
    protected final <J> Response<J> getFromSelfLink(String selfLink, Class<J> type) {
        ClientResponse response = resourceRoot(selfLink).get(ClientResponse.class);
        return toResponse(response, type);
    }

    protected abstract WebResource addClientPath(WebResource applicationResource);

    /**
     * Credentials travel as os_authType, os_username and os_password query parameters rather than
     * as an Authorization header.
     */
    protected WebResource resourceRoot(String url) {
        WebResource resource = client().resource(url);
        if (loginAs != null) {
            resource = resource.queryParam("os_authType", "basic")
                    .queryParam("os_username", percentEncode(loginAs))
                    .queryParam("os_password", percentEncode(loginPassword));
        }
        return resource;
    }

    /**
     * The tenant filter is attached only here, at creation, so later tenant changes do not reach
     * an existing client.
     */
    private Client client() {
        if (client == null) {
            client = clientFactory.create();
            if (environmentData != null && StringUtils.isNotBlank(environmentData.getTenant())) {
                client.addFilter(new AtlassianTenantFilter(environmentData.getTenant()));
            }
        }

        return client;
    }

    /**
     * Adapts a plain class to EntityExtractor: Jersey's reader first, then Gson on the raw text as
     * a fallback.
     */
    protected <S> Response<S> toResponse(ClientResponse response, final Class<S> entityClass) {
        return toResponse(response,
                new EntityExtractor<S>() {
                    @Override
                    public S getEntityFromResponse(ClientResponse response) {
                        return response.getEntity(entityClass);
                    }

                    @Override
                    public S getEntityFromJson(String responseText) {
                        return new Gson().fromJson(responseText, entityClass);
                    }

                    @Override
                    public String getEntityClass() {
                        return entityClass.toString();
                    }
                });
    }

    /**
     * Same adapter for generic types such as lists, using the full Type for Gson.
     */
    protected <S> Response<S> toResponse(ClientResponse response, final GenericType<S> genericType) {
        return toResponse(response,
                new EntityExtractor<S>() {
                    @Override
                    public S getEntityFromResponse(ClientResponse response) {
                        return response.getEntity(genericType);
                    }

                    @Override
                    public S getEntityFromJson(String responseText) {
                        return new Gson().fromJson(responseText, genericType.getType());
                    }

                    @Override
                    public String getEntityClass() {
                        return genericType.toString();
                    }
                });
    }

    protected <S> Response<S> toResponse(ClientResponse response, EntityExtractor<S> extractor) {
        final int statusCode = response.getStatus();
        // Logging runs first and re-buffers the stream, so the body is still readable by the
        // extraction below.
        logResponse(response);
        Errors errors = null;
        S entity = null;
        // An empty success body, as with Void calls, leaves the entity null instead of failing
        // deserialisation.
        if (SUCCESS_CODES.contains(statusCode) && hasContent(response)) {
            entity = extractEntityFromResponse(response, extractor);
        } else if (ERROR_CODES.contains(statusCode)) {
            // Error bodies are always read as Errors; a non-JSON error body would make this call
            // throw.
            errors = response.getEntity(Errors.class);
        }
        return new Response<S>(statusCode, errors, entity);
    }

    private <S> S extractEntityFromResponse(ClientResponse response, EntityExtractor<S> extractor) {
        final String responseText;
        try {
            // The text is read once and the stream replaced, because the first attempt consumes
            // the stream and the Gson fallback needs the text.
            responseText = IOUtils.toString(response.getEntityInputStream());
            response.setEntityInputStream(IOUtils.toInputStream(responseText));
        } catch (IOException e) {
            throw new RuntimeException("Attempt to read response text failed", e);
        }

        try {
            // A failure here is only logged as a warning; control falls through to the Gson
            // attempt.
            return extractor.getEntityFromResponse(response);
        } catch (Exception e) {
            log.warn("Could not deserialise response for entity class " + extractor.getEntityClass() +
                    ". Reason: " + e.getMessage());
        }

        // if extracting via typical route did not work, try another way:
        try {
            return extractor.getEntityFromJson(responseText);
        } catch (Exception e) {
            // Only when both routes fail does the caller see an exception.
            throw new RuntimeException("Failed to extract entity from client response", e);
        }
    }

    private boolean hasContent(ClientResponse response) {
        try {
            // Relies on available() reporting buffered bytes; a read error counts as no content.
            return response.getEntityInputStream().available() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    protected <S> Response<S> get(WebResource resource, Class<S> responseType) {
        return toResponse(execute(HttpMethod.GET, resource), responseType);
    }

    protected <S> Response<S> get(WebResource resource, GenericType<S> responseType) {
        return toResponse(execute(HttpMethod.GET, resource), responseType);
    }

    protected <S> Response<S> post(WebResource resource, Class<S> responseType) {
        return toResponse(execute(HttpMethod.POST, resource), responseType);
    }

    protected <S> Response<S> post(WebResource resource, Class<S> responseType, Object request) {
        return toResponse(execute(HttpMethod.POST, resource, request), responseType);
    }

    /**
     * Void.class is used where no reply body is expected; the entity is then null when the body is
     * empty.
     */
    protected Response<Void> post(WebResource resource, Object request) {
        return toResponse(execute(HttpMethod.POST, resource, request), Void.class);
    }

    protected <S> Response<S> put(WebResource resource, Class<S> responseType) {
        return toResponse(execute(HttpMethod.PUT, resource), responseType);
    }

    protected Response<Void> put(WebResource resource, Object request) {
        return toResponse(execute(HttpMethod.PUT, resource, request), Void.class);
    }

    protected Response<Void> put(WebResource resource) {
        return toResponse(execute(HttpMethod.PUT, resource), Void.class);
    }

    protected <S> Response<S> put(WebResource resource, Class<S> responseType, Object request) {
        return toResponse(execute(HttpMethod.PUT, resource, request), responseType);
    }

    protected <S> Response<S> delete(WebResource resource, Class<S> responseType) {
        return toResponse(execute(HttpMethod.DELETE, resource), responseType);
    }

    protected Response<Void> delete(WebResource resource) {
        return toResponse(execute(HttpMethod.DELETE, resource), Void.class);
    }

    protected <S> Response<S> delete(WebResource resource, Class<S> responseType, Object request) {
        return toResponse(execute(HttpMethod.DELETE, resource, request), responseType);
    }

    private ClientResponse execute(HttpMethod httpMethod, WebResource resource) {
        return execute(httpMethod, resource, null);
    }

    private ClientResponse execute(HttpMethod httpMethod, WebResource resource, Object request) {

        // Every request is sent with the JSON content type, including GET, which has no body.
        WebResource.Builder builder = withMediaType(resource);
        logRequest(httpMethod, resource, request);

        switch (httpMethod) {
            case GET:
                return builder.get(ClientResponse.class);
            case DELETE:
                // DELETE may carry a body; a null request sends none.
                return builder.delete(ClientResponse.class, request);
            case PUT:
                return builder.put(ClientResponse.class, request);
            case POST:
                return builder.post(ClientResponse.class, request);
            default:
                // Only reached if a constant is added to HttpMethod without a matching case here.
                throw new RuntimeException("The HTTP Method [" + httpMethod + "] is not supported");
        }
    }

    private void logRequest(HttpMethod method, WebResource resource, Object request) {
        // Returns early so the Gson serialisation cost is paid only when debug logging is on.
        if (!log.isDebugEnabled()) {
            return;
        }

        final Gson gson = new Gson();
        String requestText = "[NO CONTENT]";
        if (request != null) {
            // The request is serialised with Gson, while Jersey sends it with Jackson, so the
            // logged text may differ from the bytes actually sent.
            requestText = gson.toJson(request);
        }
        log.debug("===>>> " + method + " " + resource.getURI().toString() + " " + requestText);
    }

    private void logResponse(ClientResponse response) {
        if (!log.isDebugEnabled()) {
            return;
        }

        try {
            // Reads the whole body and then replaces the stream with a copy, so later readers see
            // the same text.
            final String responseText = IOUtils.toString(response.getEntityInputStream());
            log.debug("<<<=== " + response.getStatus() + " " + responseText);
            response.setEntityInputStream(IOUtils.toInputStream(responseText));
        } catch (IOException e) {
            log.debug("problem logging response", e);
        }
    }

    public WebResource.Builder withMediaType(WebResource resource) {
        return resource.type(MediaType.APPLICATION_JSON);
    }

    protected WebResource expanded(WebResource resource, EnumSet<?> expands) {
        // An empty set adds no expand parameter at all.
        if (expands.isEmpty()) {
            return resource;
        }
        // EnumSet iterates in declaration order and join uses each constant's toString, so a set
        // of A and B becomes the parameter value A,B.
        return resource.queryParam("expand", percentEncode(StringUtils.join(expands, ",")));
    }

    protected static <E extends Enum<E>> EnumSet<E> setOf(Class<E> cls, E... expand) {
        // EnumSet.of takes the first constant plus the whole array; the duplicate first element is
        // absorbed by the set, and zero arguments give an empty set of cls.
        return expand.length == 0 ? EnumSet.noneOf(cls) : EnumSet.of(expand[0], expand);
    }

    protected static String percentEncode(String queryParam) {
        // jersey fails to parse the URI if the password contains a '%'
        return queryParam == null ? null : queryParam.replace("%", "%25");
    }

    private static enum HttpMethod {GET, POST, PUT, DELETE}

    /**
     * Lets toResponse handle Class and GenericType the same way, with one Jersey route, one Gson
     * route and a type name for log messages.
     */
    interface EntityExtractor<T> {
        public T getEntityFromResponse(ClientResponse response);

        public T getEntityFromJson(String responseText);

        public String getEntityClass();
    }
}
