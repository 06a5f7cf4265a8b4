/*
 * Stores one shared instance per Registrable type in a static map, with register and get both
 * synchronized on the class.
 */
package com.brirevan.i3launcher;

import java.util.HashMap;

public class SingletonRegistry {

    private static HashMap<String, Object> registry = new HashMap<>();

    public static synchronized <T extends Registrable> void register(Class<T> key,
            T instance) {
        if (key == null || instance == null) {
            return;
        }
        // The key is the simple class name, so two types with the same simple name in different
        // packages replace each other; a null key or instance is ignored.
        registry.put(key.getSimpleName(), instance);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends Registrable> T get(Class<T> key) {
        if (key == null || !registry.containsKey(key.getSimpleName())) {
            return null;
        }
        return (T) registry.get(key.getSimpleName());
    }
}
