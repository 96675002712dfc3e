/*
 * Fetches any entity from an absolute self link and reads it as the given class, through the
 * lookup inherited from RestEndPointClient.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

public class SelfLinkClient extends RestEndPointClient<SelfLinkClient> {
    public SelfLinkClient(final JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        return null;
    }

    /**
     * Passes selfLink and clazz straight to the inherited getFromSelfLink; no path is built here.
     */
    public <T> Response<T> getEntityFromSelfLink(final String selfLink, final Class<T> clazz) {
        return super.getFromSelfLink(selfLink, clazz);

    }

}
