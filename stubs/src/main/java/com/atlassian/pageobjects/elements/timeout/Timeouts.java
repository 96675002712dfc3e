// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.timeout;

/** Milliseconds to wait for each kind of event. */
public interface Timeouts
{
    long timeoutFor(TimeoutType type);
}
