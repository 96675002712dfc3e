/*
 * Test client that flags, unflags and checks the flag on issues. The two set-based methods fill a
 * FlagRequest through doFlag and hand it to flag(FlagRequest), so each change goes out as one POST
 * whose reply is read as an ErrorCollection. isFlagged reads a Boolean for a single issue key with
 * a GET.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.QueryBuilder;
import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.FlagRequest;
import com.atlassian.jira.rest.api.util.ErrorCollection;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import java.util.Set;

/**
 * REST client for managing flags
 */
public class FlagClient extends RestEndPointClient<FlagClient> {


    /**
     * Creates a new RestEndPointClient with the given environment data.
     *
     * @param environmentData the data
     */
    public FlagClient(final JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        // Passed as one string with slashes; the methods below append another flag segment after
        // it, giving xboard/issue/flag/flag.
        return webResource.path("xboard/issue/flag");
    }

    /**
     * Flag or un-flag the issues in the request.
     */
    public Response<ErrorCollection> flag(final FlagRequest flagRequest) {
        // QueryBuilder adds no parameters here; the flag value and the issue keys travel in the
        // POST body.
        final WebResource resource = new QueryBuilder(this.createResource().path("flag")).build();
        return post(resource, ErrorCollection.class, flagRequest);
    }

    /**
     * Flag issues.
     */
    public Response<ErrorCollection> flag(Set<String> issuesKeys) {
        return doFlag(issuesKeys, true);
    }

    /**
     * Unflag issues.
     */
    public Response<ErrorCollection> unflag(Set<String> issueKeys) {
        return doFlag(issueKeys, false);
    }

    /**
     * Is this issue flagged
     */
    public Response<Boolean> isFlagged(String issueKey) {
        // The issue key goes on the query string, e.g. flag?issueKey=ABC-1, and the reply body is
        // read as a Boolean.
        final WebResource resource = new QueryBuilder(this.createResource().path("flag").queryParam("issueKey", issueKey)).build();
        return get(resource, Boolean.class);
    }

    /**
     * One request covers the whole set, with true to flag and false to unflag.
     */
    private Response<ErrorCollection> doFlag(final Set<String> issueKeys, final boolean flag) {
        FlagRequest flagRequest = new FlagRequest();
        flagRequest.flag = flag;
        flagRequest.issueKeys = issueKeys;
        return flag(flagRequest);
    }
}
