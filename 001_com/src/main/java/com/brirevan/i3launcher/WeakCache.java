/*
 * Lazily builds a value through create and holds it only by a weak reference, so it is built again
 * once nothing else holds it strongly; the synchronized get runs one create at a time.
 */
package com.brirevan.i3launcher;

import java.lang.ref.WeakReference;

public abstract class WeakCache<T> {

    private WeakReference<T> cachedRef;

    public final synchronized T get() {
        if (cachedRef != null) {
            T strong = cachedRef.get();
            if (strong != null) {
                return strong;
            }
        }
        T strong = create();
        cachedRef = new WeakReference<>(strong);
        return strong;
    }

    protected abstract T create();
}
