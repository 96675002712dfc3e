package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.sun.jersey.api.client.WebResource;

/**
 * Base of the controls that call REST modules of the host outside the boards' own API, logged in
 * like the other clients.
 */
public abstract class BackdoorControl<T extends BackdoorControl<T>> extends RestEndPointClient<T>
{
    protected BackdoorControl(final JiraTestedProduct jira)
    {
        super(jira);
    }

    /**
     * {base}/rest/{restModulePath}/1.0, e.g. "internal" gives {base}/rest/internal/1.0.
     */
    protected WebResource createResourceForPath(final String restModulePath)
    {
        // Built from the base URL, not from a client path, so addClientPath plays no part here.
        return resourceRoot(getBaseUrl()).path("rest").path(restModulePath).path(version);
    }

    @Override
    protected WebResource addClientPath(final WebResource applicationResource)
    {
        // No path of its own: each control picks its REST module through createResourceForPath.
        return applicationResource;
    }
}
