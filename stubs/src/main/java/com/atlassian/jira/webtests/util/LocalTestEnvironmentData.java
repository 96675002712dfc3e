// Stand-in for an outside library (the host's web-test kit): the host on this machine, at the base URL
// of the host.baseUrl setting; no tenant.
package com.atlassian.jira.webtests.util;

import standin.host.HostSettings;

import java.net.MalformedURLException;
import java.net.URL;

public class LocalTestEnvironmentData implements JIRAEnvironmentData
{
    @Override
    public URL getBaseUrl()
    {
        try
        {
            return new URL(HostSettings.baseUrl());
        }
        catch (MalformedURLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getTenant()
    {
        return null;
    }
}
