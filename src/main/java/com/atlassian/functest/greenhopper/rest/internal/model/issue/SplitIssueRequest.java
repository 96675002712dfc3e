/*
 * Builds the body of a request that splits one issue into an original and any number of new
 * issues. Callers create a Builder with an optional estimate field id, set the original issue, add
 * new issues in order, then call build. Each IssueData carries its own summary and estimate, and
 * all of them share the builder's estimate field id.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.issue;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class SplitIssueRequest extends AbstractModel {

    public static class Builder {

        private IssueData originalIssue;

        private List<IssueData> newIssues = Lists.newArrayList();

        private final String estimateFieldId;

        public Builder(Optional<String> estimateFieldId) {
            // An empty Optional becomes null, so every IssueData then carries a null
            // estimateFieldId.
            this.estimateFieldId = estimateFieldId.orElse(null);
        }

        public Builder withOriginalIssue(String summary) {
            return withOriginalIssue(summary, null);
        }

        /**
         * Calling this again replaces the earlier original issue rather than adding a second one.
         */
        public Builder withOriginalIssue(String summary, String estimate) {
            this.originalIssue = new IssueData(summary, estimate, estimateFieldId);
            return this;
        }

        public Builder withNewIssue(String summary) {
            return withNewIssue(summary, null);
        }

        public Builder withNewIssue(String summary, String estimate) {
            this.newIssues.add(new IssueData(summary, estimate, estimateFieldId));
            return this;
        }

        public SplitIssueRequest build() {
            // Fails with NullPointerException if no original issue was set; an empty newIssues
            // list is accepted.
            Objects.requireNonNull(originalIssue);
            // The builder's own list is handed over, so later withNewIssue calls on the same
            // builder also change this request.
            return new SplitIssueRequest(originalIssue, newIssues);
        }
    }

    public static class IssueData {

        public IssueData(String summary, String estimate, String estimateFieldId) {
            this.summary = summary;
            this.estimate = estimate;
            this.estimateFieldId = estimateFieldId;
        }

        public String summary;

        public String estimate;

        public String estimateFieldId;

    }

    public IssueData originalIssue;

    public List<IssueData> newIssues;

    public SplitIssueRequest(IssueData originalIssue, List<IssueData> newIssues) {
        this.originalIssue = originalIssue;
        this.newIssues = newIssues;
    }
}
