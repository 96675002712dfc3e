// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

/** Runs a script with the element as arguments[0] and the given arguments after it. */
public interface PageElementJavascript
{
    Object execute(String script, Object... args);

    <T> T execute(Class<T> resultType, String script, Object... args);
}
