// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.inject;

public interface InjectionContext
{
    /** An instance of the type with its constructor and fields injected. */
    <T> T getInstance(Class<T> type);
}
