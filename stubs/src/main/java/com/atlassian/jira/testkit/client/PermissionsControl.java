// Stand-in for an outside library (the host's test kit): the permissions control.
package com.atlassian.jira.testkit.client;

public class PermissionsControl extends RestApiClient
{
    public PermissionsControl(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }
}
