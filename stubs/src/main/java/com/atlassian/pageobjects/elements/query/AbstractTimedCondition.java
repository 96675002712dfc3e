// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.query;

/** A timed query that is ready once it reads true. */
public abstract class AbstractTimedCondition extends AbstractTimedQuery<Boolean> implements TimedCondition
{
    protected AbstractTimedCondition(long defTimeout, long interval)
    {
        super(defTimeout, interval, ExpirationHandler.RETURN_CURRENT);
    }

    @Override
    protected boolean shouldReturn(Boolean currentEval)
    {
        return Boolean.TRUE.equals(currentEval);
    }
}
