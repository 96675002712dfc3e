// Stand-in for an outside library (the host's test kit): the host's error body.
package com.atlassian.jira.testkit.client.restclient;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Errors
{
    public List<String> errorMessages;
    public Map<String, String> errors;

    @Override
    public String toString()
    {
        return "Errors{errorMessages=" + errorMessages + ", errors=" + errors + "}";
    }
}
