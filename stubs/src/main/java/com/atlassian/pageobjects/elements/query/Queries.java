// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.query;

import com.atlassian.pageobjects.elements.query.webdriver.GenericWebDriverTimedQuery;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.function.Supplier;

public final class Queries
{
    private Queries()
    {
    }

    public static <T> TimedQuery<T> forSupplier(Timeouts timeouts, Supplier<T> supplier)
    {
        return forSupplier(timeouts, supplier, TimeoutType.DEFAULT);
    }

    public static <T> TimedQuery<T> forSupplier(Timeouts timeouts, Supplier<T> supplier, TimeoutType timeoutType)
    {
        return new GenericWebDriverTimedQuery<T>(supplier, timeouts.timeoutFor(timeoutType));
    }
}
