// Stand-in for an outside library (the host's REST beans): an issue type.
package com.atlassian.jira.issue.fields.rest.json.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueTypeJsonBean
{
    public String id;
    public String name;
    public String self;
    public boolean subtask;
}
