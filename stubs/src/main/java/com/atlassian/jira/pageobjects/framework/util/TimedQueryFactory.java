// Stand-in for the host's UI test library (not the real one): timed queries over suppliers, with
// the default timeouts.
package com.atlassian.jira.pageobjects.framework.util;

import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.function.Supplier;

import javax.inject.Inject;

public class TimedQueryFactory
{
    @Inject
    private Timeouts timeouts;

    public <T> TimedQuery<T> forSupplier(Supplier<T> supplier)
    {
        return Queries.forSupplier(timeouts, supplier);
    }
}
