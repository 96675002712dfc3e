// Stand-in for an outside library (the host's REST beans): the "fields" of an issue create or update,
// kept as the JSON object the host reads, e.g. {"summary":"s","issuetype":{"name":"Bug"},"customfield_10004":"x"}.
package com.atlassian.jira.rest.api.issue;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class IssueFields extends LinkedHashMap<String, Object>
{
    public IssueFields project(ResourceRef project)
    {
        return field("project", project);
    }

    public IssueFields summary(String summary)
    {
        return field("summary", summary);
    }

    public IssueFields issueType(ResourceRef issueType)
    {
        return field("issuetype", issueType);
    }

    public IssueFields parent(ResourceRef parent)
    {
        return field("parent", parent);
    }

    public IssueFields fixVersions(ResourceRef... versions)
    {
        return field("fixVersions", Arrays.asList(versions));
    }

    public IssueFields customField(Long customFieldId, Object value)
    {
        return field("customfield_" + customFieldId, value);
    }

    private IssueFields field(String name, Object value)
    {
        put(name, value);
        return this;
    }
}
