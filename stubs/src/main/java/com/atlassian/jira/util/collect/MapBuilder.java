// Stand-in for an outside library (the host's utilities): builds an unmodifiable map in insertion order.
package com.atlassian.jira.util.collect;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder<K, V>
{
    private final Map<K, V> map = new LinkedHashMap<K, V>();

    /** Raw, so that a chain started here can be assigned to a map of any key and value types. */
    @SuppressWarnings("rawtypes")
    public static MapBuilder newBuilder()
    {
        return new MapBuilder();
    }

    public MapBuilder<K, V> add(K key, V value)
    {
        map.put(key, value);
        return this;
    }

    public Map<K, V> toMap()
    {
        return Collections.unmodifiableMap(new LinkedHashMap<K, V>(map));
    }
}
