// Stand-in for an outside library (the host's utilities): collection helpers.
package com.atlassian.jira.util.collect;

import com.atlassian.jira.util.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtil
{
    private CollectionUtil()
    {
    }

    /** The elements the predicate accepts, in order. */
    public static <T> List<T> filter(Collection<T> elements, Predicate<? super T> predicate)
    {
        final List<T> accepted = new ArrayList<T>();
        for (T element : elements)
        {
            if (predicate.evaluate(element))
            {
                accepted.add(element);
            }
        }
        return accepted;
    }
}
