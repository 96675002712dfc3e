package com.atlassian.functest.greenhopper.rest;

import com.sun.jersey.api.client.WebResource;

import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

/**
 * Adds query parameters to a resource. Each add changes this builder and returns it; a null value
 * adds nothing, and build() gives the resource with every parameter added so far.
 */
public class QueryBuilder {
    /**
     * queryParam gives a new resource rather than changing this one, so each add keeps the result
     * here.
     */
    private WebResource resource;

    public QueryBuilder(WebResource resource) {
        this.resource = resource;
    }

    public QueryBuilder add(String name, Object value) {
        if (value != null) {
            resource = resource.queryParam(name, value.toString());
        }
        return this;
    }

    /**
     * One parameter per element, e.g. activeQuickFilters=1&amp;activeQuickFilters=2.
     */
    public QueryBuilder add(String name, Object[] values) {
        return values == null ? this : add(name, Arrays.asList(values));
    }

    public QueryBuilder add(String name, Collection<?> values) {
        return add(name, values, true);
    }

    /**
     * @param separate true for one parameter per element, false for a single comma-separated one
     */
    public QueryBuilder add(String name, Collection<?> values, boolean separate) {
        // An empty collection adds nothing in either mode; otherwise the joined form would send
        // one parameter with empty text.
        if (values == null || values.isEmpty()) {
            return this;
        }
        if (!separate) {
            // e.g. [1, 2] gives the single parameter name=1,2.
            return add(name, StringUtils.join(values, ","));
        }
        for (Object value : values) {
            // A null element is skipped, as in the single-value add.
            add(name, value);
        }
        return this;
    }

    public WebResource build() {
        return resource;
    }
}
