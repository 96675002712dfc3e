// Stand-in for the host's UI test library (not the real one): a position in the page's trace log.
package com.atlassian.jira.pageobjects.util;

public class Tracer
{
    final long position;

    Tracer(long position)
    {
        this.position = position;
    }
}
