// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.query.webdriver;

import com.atlassian.pageobjects.elements.query.AbstractTimedQuery;
import com.atlassian.pageobjects.elements.query.ExpirationHandler;

import java.util.function.Supplier;

/** A timed query over a supplier; it is ready once the supplier gives a value (not null). */
public class GenericWebDriverTimedQuery<T> extends AbstractTimedQuery<T>
{
    private final Supplier<T> supplier;

    public GenericWebDriverTimedQuery(Supplier<T> supplier, long defTimeoutMillis)
    {
        super(defTimeoutMillis, 100, ExpirationHandler.RETURN_CURRENT);
        this.supplier = supplier;
    }

    @Override
    protected boolean shouldReturn(T currentEval)
    {
        return currentEval != null;
    }

    @Override
    protected T currentValue()
    {
        return supplier.get();
    }
}
