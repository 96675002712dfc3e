/*
 * Reads the managed story and epic issue types into a ManagedIssueTypes bean from
 * api/managed/issuetypes. It is built from environment data or injected with a tested product,
 * like the link-type client.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

public class ManagedIssueTypesClient extends AbstractApiClient<ManagedIssueTypesClient> {
    public ManagedIssueTypesClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Inject
    public ManagedIssueTypesClient(JiraTestedProduct product) {
        super(product);
    }

    public Response<ManagedIssueTypes> getManagedIssueTypes() {
        return get(createResource(), ManagedIssueTypes.class);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        // The path order api/managed/issuetypes depends on calling super before adding the two
        // segments.
        return super.addClientPath(webResource).path("managed").path("issuetypes");
    }
}
