// Stand-in for an outside library (the host's test kit): an issue type as the host's REST API answers it.
package com.atlassian.jira.testkit.client.restclient;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueType
{
    public String id;
    public String name;
    public String self;
    public boolean subtask;
}
