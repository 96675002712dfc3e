// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects;

/**
 * Creates page objects: picks the public constructor matching the arguments, injects the fields, then runs the
 * WaitUntil methods and the Init methods (superclass first).
 */
public interface PageBinder
{
    /** Binds after visiting the product's base URL followed by the page's URL. */
    <P> P navigateToAndBind(Class<P> pageClass, Object... args);

    <P> P bind(Class<P> pageClass, Object... args);

    <P> DelayedBinder<P> delayedBind(Class<P> pageClass, Object... args);
}
