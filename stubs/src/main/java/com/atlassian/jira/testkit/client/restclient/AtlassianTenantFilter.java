// Stand-in for an outside library (the host's test kit): names the tenant on every request.
package com.atlassian.jira.testkit.client.restclient;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.filter.ClientFilter;

public class AtlassianTenantFilter extends ClientFilter
{
    private final String tenant;

    public AtlassianTenantFilter(String tenant)
    {
        this.tenant = tenant;
    }

    @Override
    public ClientResponse handle(ClientRequest request) throws ClientHandlerException
    {
        request.getHeaders().putSingle("X-Atlassian-Tenant", tenant);
        return getNext().handle(request);
    }
}
