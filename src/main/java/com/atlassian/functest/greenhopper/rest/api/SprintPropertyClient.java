/*
 * Property client for sprints, set up only by passing "sprint" and the environment data to
 * AbstractPropertyClient.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;

public class SprintPropertyClient extends AbstractPropertyClient<SprintPropertyClient> {

    public SprintPropertyClient(final JIRAEnvironmentData environmentData) {
        super(environmentData, "sprint");
    }
}
