/*
 * Lazily builds a value through create and keeps it only softly reachable, building it again after
 * the collector clears it under memory pressure; the synchronized get runs one create at a time.
 */
package com.brirevan.i3launcher;

import java.lang.ref.SoftReference;

public abstract class SoftCache<T> {

    private SoftReference<T> cachedRef;

    public final synchronized T get() {
        if (cachedRef != null) {
            T strong = cachedRef.get();
            if (strong != null) {
                return strong;
            }
        }
        T strong = create();
        cachedRef = new SoftReference<>(strong);
        return strong;
    }

    protected abstract T create();
}
