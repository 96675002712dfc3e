// Stand-in for an outside library (the host's test kit): base of the clients and controls that
// call the host's REST resources, logged in through the os_username/os_password parameters.
package com.atlassian.jira.testkit.client;

import com.atlassian.jira.testkit.client.restclient.Errors;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;

import javax.ws.rs.core.MediaType;

public abstract class RestApiClient
{
    protected static final Gson GSON = new Gson();
    private static final Client CLIENT = Client.create();

    protected final String rootPath;
    protected String user = "admin";

    protected RestApiClient(JIRAEnvironmentData environmentData)
    {
        rootPath = environmentData.getBaseUrl().toExternalForm();
    }


    protected WebResource resourceRoot(String url)
    {
        return CLIENT.resource(url).queryParam("os_authType", "basic")
                .queryParam("os_username", user).queryParam("os_password", user);
    }

    /** The host's test-kit (backdoor) resources. */
    protected WebResource createResource()
    {
        return resourceRoot(rootPath).path("rest/backdoor/1.0");
    }

    protected String get(WebResource resource)
    {
        return resource.get(String.class);
    }

    protected <T> Response<T> toResponse(Method method, Class<T> type)
    {
        final ClientResponse response = method.call();
        final int status = response.getStatus();
        final String text = response.hasEntity() ? response.getEntity(String.class) : "";
        final boolean json = MediaType.APPLICATION_JSON_TYPE.isCompatible(response.getType());
        if (status >= 400)
        {
            return new Response<T>(status, json && !text.isEmpty() ? GSON.fromJson(text, Errors.class) : null, null);
        }
        if (text.isEmpty() || type == Void.class)
        {
            return new Response<T>(status, null, null);
        }
        return new Response<T>(status, null, type == String.class ? type.cast(text) : GSON.fromJson(text, type));
    }

    /** Sends a JSON document (or nothing) to a resource; a status of 300 or more throws. */
    protected void send(String method, WebResource resource, Object document)
    {
        final WebResource.Builder builder = resource.type(MediaType.APPLICATION_JSON_TYPE);
        if (document == null)
        {
            builder.method(method);
        }
        else
        {
            builder.method(method, GSON.toJson(document));
        }
    }

    /** The JSON document at a resource, or null when the host answers 404. */
    protected JsonElement document(WebResource resource)
    {
        final ClientResponse response = resource.accept(MediaType.APPLICATION_JSON_TYPE).get(ClientResponse.class);
        if (response.getStatus() == 404)
        {
            return null;
        }
        if (response.getStatus() >= 300)
        {
            throw new UniformInterfaceException(response);
        }
        return JsonParser.parseString(response.getEntity(String.class));
    }

    public interface Method
    {
        ClientResponse call();
    }
}
