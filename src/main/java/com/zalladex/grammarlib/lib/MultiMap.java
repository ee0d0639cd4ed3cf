package com.zalladex.grammarlib.lib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map from a key to every value put under it, in the order put.
 */
public class MultiMap<K, V> {

    private final Map<K, List<V>> map = new HashMap<>();

    public void put(K key, V value) {
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /** The values put under key, or null when none were. */
    public Collection<V> get(K key) {
        return map.get(key);
    }
}
