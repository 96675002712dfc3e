/*
 * Wraps one page of results: startAt and maxResults place the page, values holds its items, and
 * isLast says whether more pages follow.
 */
package com.atlassian.functest.greenhopper.rest.api.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of a paged agile API list; total may be absent.
 */
@JsonAutoDetect
public class PageJson<T> {
    private Integer maxResults;
    private Long startAt;
    private Long total;
    /**
     * Names the JSON key explicitly; without it, the isLast() getter would map the property to
     * "last".
     */
    @JsonProperty("isLast")
    private boolean isLast;
    private List<T> values;

    public Integer getMaxResults() {
        return maxResults;
    }

    public Long getStartAt() {
        return startAt;
    }

    public Long getTotal() {
        return total;
    }

    public boolean isLast() {
        return isLast;
    }

    public List<T> getValues() {
        return values;
    }
}
