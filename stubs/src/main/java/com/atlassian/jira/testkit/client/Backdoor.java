// Stand-in for an outside library (the host's test kit): the entry to the test-kit controls.
package com.atlassian.jira.testkit.client;

public class Backdoor extends RestApiClient
{
    protected final JIRAEnvironmentData environmentData;

    public Backdoor(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
        this.environmentData = environmentData;
    }

    public UsersAndGroupsControl usersAndGroups()
    {
        return new UsersAndGroupsControl(environmentData);
    }

    public SearchRequestControl searchRequests()
    {
        return new SearchRequestControl(environmentData);
    }

    public DarkFeaturesControl darkFeatures()
    {
        return new DarkFeaturesControl(environmentData);
    }

    /** Makes the host put its starting data set back. */
    public void restoreData()
    {
        send("POST", createResource().path("restore"), null);
    }
}
