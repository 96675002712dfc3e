/*
 * Base for the agile test clients that use the api resource tree. Both constructors give
 * RestEndPointClient a server base URL, and addClientPath appends "api". Subclasses here call
 * super first, so their own segments come after "api".
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

/**
 * Testkit client for JIRA agile &gt; 1.0 API. Super class for the other Clients in this package.
 */
public class AbstractApiClient<T extends RestEndPointClient<T>> extends RestEndPointClient<T> {

    public AbstractApiClient(final JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Inject
    protected AbstractApiClient(final JiraTestedProduct product) {
        // This is the injection route. The base URL comes from the tested product's instance and
        // is paired with REST_VERSION, which this class does not declare.
        super(product.getProductInstance().getBaseUrl(), REST_VERSION);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        return webResource.path("api");
    }
}
