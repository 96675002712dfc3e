// Stand-in for an outside library (the host's REST beans): error messages, overall and per field.
package com.atlassian.jira.rest.api.util;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorCollection
{
    public List<String> errorMessages;
    public Map<String, String> errors;
}
