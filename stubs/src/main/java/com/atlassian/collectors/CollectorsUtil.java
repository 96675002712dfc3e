// Stand-in for an outside library (the maker's collectors): stream collectors.
package com.atlassian.collectors;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public final class CollectorsUtil
{
    private CollectorsUtil()
    {
    }

    /** Collects into a list that cannot be changed. */
    public static <T> Collector<T, ?, List<T>> toImmutableList()
    {
        return Collectors.collectingAndThen(Collectors.<T>toList(), Collections::unmodifiableList);
    }
}
