/*
 * Request body for ranking a list of issues before or after another issue, with an optional rank
 * custom field id; the list is kept as given without copying.
 */
package com.atlassian.functest.greenhopper.rest.api.bean;

import java.util.List;

import javax.annotation.Nullable;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * Rest object used for issue ranking.
 */
@JsonAutoDetect
public class IssueRankRequestJson {

    private final List<String> issues;
    private final String rankBeforeIssue;
    private final String rankAfterIssue;
    private final Long rankCustomFieldId;

    public IssueRankRequestJson(List<String> issues, @Nullable String rankBeforeIssue, @Nullable String rankAfterIssue, @Nullable Long rankCustomFieldId) {
        this.issues = issues;
        this.rankBeforeIssue = rankBeforeIssue;
        this.rankAfterIssue = rankAfterIssue;
        this.rankCustomFieldId = rankCustomFieldId;
    }

    public List<String> getIssues() {
        return issues;
    }

    public String getRankBeforeIssue() {
        return rankBeforeIssue;
    }

    public String getRankAfterIssue() {
        return rankAfterIssue;
    }

    public Long getRankCustomFieldId() {
        return rankCustomFieldId;
    }
}
