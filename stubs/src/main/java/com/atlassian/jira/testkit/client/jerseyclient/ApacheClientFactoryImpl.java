// Stand-in for an outside library (the host's test kit): Jersey clients on Apache HttpClient.
package com.atlassian.jira.testkit.client.jerseyclient;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.client.apache.ApacheHttpClient;
import com.sun.jersey.client.apache.config.DefaultApacheHttpClientConfig;

public class ApacheClientFactoryImpl implements JerseyClientFactory
{
    private final DefaultApacheHttpClientConfig config;

    public ApacheClientFactoryImpl(DefaultApacheHttpClientConfig config)
    {
        this.config = config;
    }

    @Override
    public Client create()
    {
        return ApacheHttpClient.create(config);
    }
}
