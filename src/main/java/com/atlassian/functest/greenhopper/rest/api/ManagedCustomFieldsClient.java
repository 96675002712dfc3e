/*
 * Fetches the managed custom fields in one GET and reads them into ManagedCustomFields. The
 * resource path is the base client's path plus two more segments.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

/**
 * Reads the custom fields the boards manage from <base>/.../api/managed/customfields.
 */
public class ManagedCustomFieldsClient extends AbstractApiClient<ManagedCustomFieldsClient> {
    public ManagedCustomFieldsClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    /**
     * This constructor is the injected one; the other takes the environment data directly.
     */
    @Inject
    public ManagedCustomFieldsClient(JiraTestedProduct product) {
        super(product);
    }

    public Response<ManagedCustomFields> getManagedCustomFields() {
        return get(createResource(), ManagedCustomFields.class);
    }

    /**
     * Keeps whatever path the base class adds and appends "managed" then "customfields"; the order
     * of the two path() calls sets the order of the segments.
     */
    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        return super.addClientPath(webResource).path("managed").path("customfields");
    }
}
