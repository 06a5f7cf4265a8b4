package com.brirevan.i3launcher;

import android.content.res.Resources;
import android.os.Build;
import android.util.LongSparseArray;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Drops the drawable caches of a Resources object after its configuration changed in place, so
 * drawables for the new night mode are loaded again (Android 5.0 to 7.1 keep stale ones).
 */
class ResourcesFlusher {

    private static final String TAG = "ResourcesFlusher";

    static void flush(Resources resources) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Object impl = read(Resources.class, "mResourcesImpl", resources);
                if (impl != null) {
                    flushThemedCache(read(impl.getClass(), "mDrawableCache", impl));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flushThemedCache(read(Resources.class, "mDrawableCache", resources));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Object cache = read(Resources.class, "mDrawableCache", resources);
                if (cache instanceof Map) {
                    ((Map<?, ?>) cache).clear();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Could not flush the drawable cache", e);
        }
    }

    private static void flushThemedCache(Object cache) throws Exception {
        if (cache == null) {
            return;
        }
        Class<?> themed = Class.forName("android.content.res.ThemedResourceCache");
        Object entries = read(themed, "mUnthemedEntries", cache);
        if (entries instanceof LongSparseArray) {
            ((LongSparseArray<?>) entries).clear();
        }
    }

    private static Object read(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
