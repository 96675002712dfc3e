// Stand-in for an outside library (the host's REST beans): the answer to an issue create.
package com.atlassian.jira.rest.api.issue;

public class IssueCreateResponse
{
    public String id;
    public String key;
    public String self;
}
