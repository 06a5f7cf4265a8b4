/*
 * Builds a map from alternating key and value arguments, optionally wrapped read-only; an odd
 * argument count throws IllegalArgumentException.
 */
package com.brirevan.i3launcher;

import android.util.ArrayMap;

import java.util.Collections;
import java.util.Map;

public class MapUtils {
    
    public static <K, V> Map<K, V> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("map must has corresponding numbers of keys & values ");
        }
        Map<K, V> map = new ArrayMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Pairs with a null key or value are dropped, and a repeated key keeps its last value:
            // mapOf("a", 1, "b", null, "a", 2) gives {a=2}.
            if (keysAndValues[i] != null && keysAndValues[i + 1] != null) {
                map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
            }
        }
        return map;
    }
    
    public static <K, V> Map<K, V> unmodifiableMapOf(Object... keysAndValues) {
        return Collections.unmodifiableMap(mapOf(keysAndValues));
    }
}
