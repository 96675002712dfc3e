// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.query;

public abstract class AbstractTimedQuery<T> implements TimedQuery<T>
{
    private final long defTimeout;
    private final long pollInterval;
    private final ExpirationHandler expirationHandler;

    protected AbstractTimedQuery(long defTimeout, long interval, ExpirationHandler expirationHandler)
    {
        this.defTimeout = defTimeout;
        this.pollInterval = interval;
        this.expirationHandler = expirationHandler;
    }

    protected abstract boolean shouldReturn(T currentEval);

    protected abstract T currentValue();

    public T now()
    {
        return currentValue();
    }

    public T by(long timeoutInMillis)
    {
        long deadline = System.currentTimeMillis() + timeoutInMillis;
        while (true)
        {
            T value = currentValue();
            if (shouldReturn(value))
            {
                return value;
            }
            if (System.currentTimeMillis() >= deadline)
            {
                return expirationHandler.expired(this, value, timeoutInMillis);
            }
            Poller.sleep(pollInterval);
        }
    }

    public T byDefaultTimeout()
    {
        return by(defTimeout);
    }

    public long defaultTimeout()
    {
        return defTimeout;
    }

    public long interval()
    {
        return pollInterval;
    }
}
