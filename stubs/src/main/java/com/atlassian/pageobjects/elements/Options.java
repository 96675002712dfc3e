// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

public final class Options
{
    private Options()
    {
    }

    public static Option value(final String value)
    {
        return () -> value;
    }
}
