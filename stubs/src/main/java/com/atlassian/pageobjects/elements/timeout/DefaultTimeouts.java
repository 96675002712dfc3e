// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.timeout;

/** Short waits, so a failing test fails fast; EVALUATION_INTERVAL is the polling interval. */
public class DefaultTimeouts implements Timeouts
{
    public long timeoutFor(TimeoutType type)
    {
        switch (type)
        {
            case EVALUATION_INTERVAL:
                return 100;
            case UI_ACTION:
                return 3000;
            case PAGE_LOAD:
                return 10000;
            case SLOW_PAGE_LOAD:
                return 20000;
            default:
                return 5000;
        }
    }
}
