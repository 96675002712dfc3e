/*
 * Reads the managed issue link types into a ManagedIssueLinkTypes bean from
 * api/managed/issuelinktypes. It is built from environment data or injected with a tested product,
 * and both routes end in AbstractApiClient.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

public class ManagedIssueLinkTypesClient extends AbstractApiClient<ManagedIssueLinkTypesClient> {
    public ManagedIssueLinkTypesClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Inject
    public ManagedIssueLinkTypesClient(JiraTestedProduct product) {
        super(product);
    }

    public Response<ManagedIssueLinkTypes> getManagedIssueLinkTypes() {
        return get(createResource(), ManagedIssueLinkTypes.class);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        // super adds "api", then "managed" and "issuelinktypes" follow in that order.
        return super.addClientPath(webResource).path("managed").path("issuelinktypes");
    }
}
