// Stand-in for an outside library (the host's test kit): where the host under test is.
package com.atlassian.jira.testkit.client;

import java.net.URL;

public interface JIRAEnvironmentData
{
    URL getBaseUrl();

    String getTenant();
}
