/*
 * Changes issue rank by PUTting a RankBefore or RankAfter body to api/rank/before or
 * api/rank/after and reading the reply as a RankResponse. Both constructors only pass their
 * argument on to AbstractApiClient.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.functest.greenhopper.rest.api.rank.RankResponse;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

public class RankClient extends AbstractApiClient<RankClient> {

    public RankClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Inject
    public RankClient(JiraTestedProduct product) {
        super(product);
    }

    public Response<RankResponse> putRankBefore(RankBefore rankBefore) {
        // The body is the caller's RankBefore, and the reply is read as RankResponse.
        return put(rankBefore(), RankResponse.class, rankBefore);
    }

    public Response<RankResponse> putRankAfter(RankAfter rankAfter) {
        return put(rankAfter(), RankResponse.class, rankAfter);
    }

    private WebResource rankBefore() {
        return createResource().path("before");
    }

    private WebResource rankAfter() {
        return createResource().path("after");
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        // Adds "rank" after super's "api". The private helpers then append "before" or "after" to
        // createResource().
        return super.addClientPath(webResource).path("rank");
    }
}
