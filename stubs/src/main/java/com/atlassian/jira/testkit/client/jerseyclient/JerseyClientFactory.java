// Stand-in for an outside library (the host's test kit): makes Jersey clients.
package com.atlassian.jira.testkit.client.jerseyclient;

import com.sun.jersey.api.client.Client;

public interface JerseyClientFactory
{
    Client create();
}
