/*
 * Test client that switches board features on or off: parallel sprints through a PUT under
 * configuration/features, and days in column through a form action posted from the base URL.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

public class FeaturesClient extends RestEndPointClient<FeaturesClient> {
    public FeaturesClient(final JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Inject
    public FeaturesClient(final JiraTestedProduct jiraTestedProduct) {
        super(jiraTestedProduct);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        return webResource.path("configuration").path("features");
    }

    public Response putParallelSprintsToggle(boolean enable) {
        final Toggle toggle = new Toggle(enable);
        // The body is a Toggle holding the enable flag, and the reply is read as a Toggle and
        // returned as a raw Response.
        final WebResource resource = createResource().path("parallelSprints").path("toggle");
        return put(resource, Toggle.class, toggle);
    }

    /**
     * Enables or disables the DAYS_IN_COLUMN feature.
     * @param enable
     */
    public void postDaysInColumnToggle(boolean enable) {
        // Built from resourceRoot(getBaseUrl()) rather than createResource(), so the features
        // prefix is not added. With enable true this gives
        // secure/SetFeatureEnabled.jspa?featureId=DAYS_IN_COLUMN&newValue=true, and the reply is
        // neither read nor returned.
        final WebResource resource = this.resourceRoot(getBaseUrl())
                .path("secure").path("SetFeatureEnabled.jspa").queryParam("featureId", "DAYS_IN_COLUMN").queryParam("newValue", String.valueOf(enable));
        resource.post();
    }

    static class Toggle extends AbstractModel {
        public boolean enable;
        public Toggle(boolean enable) {
            this.enable = enable;
        }
    }
}
