// Stand-in for an outside library (the host's test kit): an issue as the host's REST API answers it.
package com.atlassian.jira.testkit.client.restclient;

import java.util.Map;

public class Issue
{
    public String id;
    public String key;
    public String self;
    public Map<String, Object> fields;

    public enum Expand
    {
        names
    }
}
