// Stand-in for an outside library (the host's REST beans): a list of names, sent as one comma-separated parameter.
package com.atlassian.jira.rest.api.util;

import java.util.Arrays;
import java.util.List;

public class StringList
{
    private final List<String> values;

    private StringList(List<String> values)
    {
        this.values = values;
    }

    public static StringList fromList(String... values)
    {
        return new StringList(Arrays.asList(values));
    }

    @Override
    public String toString()
    {
        return String.join(",", values);
    }
}
