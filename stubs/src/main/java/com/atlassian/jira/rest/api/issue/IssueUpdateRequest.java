// Stand-in for an outside library (the host's REST beans): the body of an issue create, update or transition.
package com.atlassian.jira.rest.api.issue;

public class IssueUpdateRequest
{
    private IssueFields fields;
    private ResourceRef transition;

    public IssueUpdateRequest fields(IssueFields fields)
    {
        this.fields = fields;
        return this;
    }

    public IssueUpdateRequest transition(ResourceRef transition)
    {
        this.transition = transition;
        return this;
    }
}
