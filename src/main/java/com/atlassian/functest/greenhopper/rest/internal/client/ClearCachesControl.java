/*
 * Sends a DELETE to the cache/app path under the backdoor's internal resource, using the inherited
 * createResourceForPath to build the resource root.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.jira.pageobjects.JiraTestedProduct;

import javax.inject.Inject;

/**
 * Allows local backdoor cache clear
 */
public class ClearCachesControl extends BackdoorControl<ClearCachesControl>
{
    @Inject
    public ClearCachesControl(final JiraTestedProduct jira)
    {
        super(jira);
    }

    public void clearCaches()
    {
        createResourceForPath("internal").path("cache/app").delete();
    }

}
