// Stand-in for an outside library (the host's test kit): the project control the library extends.
package com.atlassian.jira.testkit.client;

public class ProjectControl extends RestApiClient
{
    public ProjectControl(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }
}
