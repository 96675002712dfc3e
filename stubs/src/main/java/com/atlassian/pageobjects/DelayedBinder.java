// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects;

public interface DelayedBinder<T>
{
    /** Creates, injects and waits as bind does; false instead of a failure. */
    boolean canBind();

    /** Finishes the binding, keeping the object a successful canBind created. */
    T bind();
}
