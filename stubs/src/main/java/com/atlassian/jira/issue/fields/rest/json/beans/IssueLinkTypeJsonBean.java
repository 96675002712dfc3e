// Stand-in for an outside library (the host's REST beans): an issue link type.
package com.atlassian.jira.issue.fields.rest.json.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueLinkTypeJsonBean
{
    public String id;
    public String name;
    public String inward;
    public String outward;
    public String self;
}
