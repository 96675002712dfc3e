// Stand-in for an outside library (the host's utilities): a test on one value.
package com.atlassian.jira.util;

public interface Predicate<T>
{
    boolean evaluate(T input);
}
