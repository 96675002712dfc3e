/*
 * Request body listing the issues to assign; the list is stored as given without copying, and
 * Jackson serialises it through getIssues.
 */
package com.atlassian.functest.greenhopper.rest.api.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * Rest object used for assigning issues.
 */
@JsonAutoDetect
public class IssueAssignRequestJson {

    private final List<String> issues;

    public IssueAssignRequestJson(final List<String> issues) {
        this.issues = issues;
    }

    public List<String> getIssues() {
        return issues;
    }
}
