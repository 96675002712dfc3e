// Stand-in for an outside library (the host's utilities): argument checks.
package com.atlassian.jira.util.dbc;

public final class Assertions
{
    private Assertions()
    {
    }

    public static <T> T notNull(T value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("Value must not be null");
        }
        return value;
    }
}
