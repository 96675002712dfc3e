// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.query;

/** What a timed query answers when its timeout passes before it is ready. */
public interface ExpirationHandler
{
    ExpirationHandler RETURN_CURRENT = new ExpirationHandler()
    {
        public <T> T expired(TimedQuery<T> query, T currentValue, long timeout)
        {
            return currentValue;
        }
    };

    <T> T expired(TimedQuery<T> query, T currentValue, long timeout);
}
