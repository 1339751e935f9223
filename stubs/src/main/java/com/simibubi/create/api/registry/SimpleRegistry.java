// Stand-in for the contraption mod's simple registry: a map from a key (a block) to one value (a behaviour).
package com.simibubi.create.api.registry;

import java.util.HashMap;
import java.util.Map;

public class SimpleRegistry<K, V> {
    private final Map<K, V> entries = new HashMap<>();

    /** Stores the value for the key, replacing any earlier one. */
    public void register(K key, V value) { entries.put(key, value); }

    /** The value registered for the key, or null. */
    public V get(K key) { return entries.get(key); }
}
