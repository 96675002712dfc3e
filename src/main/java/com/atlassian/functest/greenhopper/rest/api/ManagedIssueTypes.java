/*
 * Bean carrying the story and epic issue types read from the managed issue types resource.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.jira.issue.fields.rest.json.beans.IssueTypeJsonBean;

public class ManagedIssueTypes {
    public IssueTypeJsonBean storyIssueType;
    public IssueTypeJsonBean epicIssueType;
}
