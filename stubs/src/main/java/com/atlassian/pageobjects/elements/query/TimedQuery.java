// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.query;

/** A value read repeatedly until it is ready or a timeout in milliseconds passes. */
public interface TimedQuery<T>
{
    T now();

    T by(long timeoutInMillis);

    T byDefaultTimeout();

    long defaultTimeout();

    long interval();
}
