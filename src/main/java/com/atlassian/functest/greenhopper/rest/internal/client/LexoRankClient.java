/*
 * Test client for rank maintenance: it fetches an integrity report and suspends or resumes rank
 * balancing. The report nests one check report per rank field, each holding named checks with a
 * pass flag and a failure reason. The balance call sends a suspend flag and reads back the
 * balancing service status.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.google.common.collect.Lists;
import com.sun.jersey.api.client.WebResource;

import java.util.List;

/**
 * REST client for the LexoRank resource
 */
public class LexoRankClient extends RestEndPointClient<LexoRankClient> {

    public LexoRankClient(final JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource) {
        return webResource.path("lexorank");
    }

    public Response<LexoRankIntegrityResult> getIntegrityReport() {
        final WebResource resource = createResource().path("integrity");

        return get(resource, LexoRankIntegrityResult.class);
    }

    /**
     * A PUT to lexorank/balance with a body whose suspendBalancing is isSuspended; true suspends
     * and false resumes, and the reply carries the balancing service flags.
     */
    public Response<LexoRankStatusResponse> setBalanceSuspended(boolean isSuspended) {
        LexoRankStatusInput body = new LexoRankStatusInput();
        body.suspendBalancing = isSuspended;

        final WebResource resource = createResource().path("balance");
        return put(resource, LexoRankStatusResponse.class, body);
    }

    public static class LexoRankIntegrityResult extends AbstractModel {
        /**
         * Lists start empty, so a newly created report holds no null collections.
         */
        public List<LexoRankIntegrityCheckReport> reports = Lists.newArrayList();
    }

    public static class LexoRankIntegrityCheckReport extends AbstractModel {
        public Long rankFieldId;
        public String rankFieldName;
        public List<LexoRankIntegrityCheckResult> results = Lists.newArrayList();
    }

    public static class LexoRankIntegrityCheckResult extends AbstractModel {
        public String name;
        public String description;
        public boolean passed;
        public String failureReason;
    }

    public static class LexoRankStatusInput {
        public boolean suspendBalancing;
    }

    public static class LexoRankStatusResponse {
        public LexoRankServiceStatus lexoRankBalancingServiceStatus;
    }

    public static class LexoRankServiceStatus {
        public boolean balancingDisabled;
        public boolean balancingSuspended;
        public boolean balancerHandlerRunning;
    }
}
