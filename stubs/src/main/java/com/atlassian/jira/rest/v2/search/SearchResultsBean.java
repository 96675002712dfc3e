// Stand-in for an outside library (the host's REST beans): one page of issue search results.
package com.atlassian.jira.rest.v2.search;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResultsBean
{
    public Integer startAt;
    public Integer maxResults;
    public Integer total;
    public List<Map<String, Object>> issues;
}
