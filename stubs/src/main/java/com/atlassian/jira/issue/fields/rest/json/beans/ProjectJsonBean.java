// Stand-in for an outside library (the host's REST beans): a project.
package com.atlassian.jira.issue.fields.rest.json.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectJsonBean
{
    public String id;
    public String key;
    public String name;
    public String self;
}
