/*
 * Caches encode results, decode results and per-class reflection fields in static state shared by
 * the whole process. The encode and decode caches are small lists scanned in insertion order, and
 * each evicts its oldest entries before adding. The field cache maps a class name to its
 * FieldCache, and clear empties all three caches.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide caches shared by all callers. Each list is guarded by synchronizing on the list
 * itself. The field map is a ConcurrentHashMap; putField creates a missing per-class cache under
 * the map's lock.
 */
public class TlvCache {
    private static List<EncodeCacheEntry> encodeCache = new ArrayList<>();
    private static List<DecodeCacheEntry> decodeCache = new ArrayList<>();

    private static Map<String, FieldCache> fieldCache = new ConcurrentHashMap<>();

    /**
     * Returns the result from the oldest entry matching all inputs, or null; null or empty data
     * never matches because such data is never stored.
     */
    public static TlvEncodeResult getEncoded(int frameType, int dataType, int tag, byte[] data) {
        synchronized (encodeCache) {
            for (EncodeCacheEntry entry : encodeCache) {
                TlvEncodeResult result = entry.match(frameType, dataType, tag, data);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    public static void putEncoded(int frameType, int dataType, int tag, byte[] data, TlvEncodeResult result) {
        if (data == null || data.length == 0 || result == null) {
            return;
        }
        EncodeCacheEntry entry = new EncodeCacheEntry(frameType, dataType, tag, data, result);
        synchronized (encodeCache) {
            // Trims to 20 before adding, so the list holds at most 21 entries: with 21 entries,
            // one is removed and the new one makes 21 again. Repeated puts are not deduplicated,
            // and lookups return the older entry.
            while (encodeCache.size() > 20) {
                encodeCache.remove(0);
            }
            encodeCache.add(entry);
        }
    }

    public static TlvDecodeResult getDecoded(byte[] data) {
        synchronized (decodeCache) {
            for (DecodeCacheEntry entry : decodeCache) {
                TlvDecodeResult result = entry.lookup(data);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    public static void putDecoded(byte[] data, TlvDecodeResult result) {
        if (data == null || data.length == 0 || result == null) {
            return;
        }
        DecodeCacheEntry entry = new DecodeCacheEntry(data, result);
        synchronized (decodeCache) {
            // Uses the same oldest-first bound as putEncoded, keyed on the raw bytes alone.
            while (decodeCache.size() > 20) {
                decodeCache.remove(0);
            }
            decodeCache.add(entry);
        }
    }

    public static void putField(String clazz, int id, Field field) {
        if (TextUtils.isEmpty(clazz) || id == 0 || field == null) {
            return;
        }
        FieldCache cache;
        // Holding the lock makes check-and-create atomic, so two callers for a new class share one
        // FieldCache instead of one replacing the other's fields.
        synchronized (fieldCache) {
            cache = fieldCache.get(clazz);
            if (cache == null) {
                cache = new FieldCache(clazz);
                fieldCache.put(clazz, cache);
            }
        }
        cache.putField(id, field);
    }

    public static Field getField(String clazz, int id) {
        // Id 0 is rejected here and in putField, which lets getFieldId use 0 for not found.
        if (TextUtils.isEmpty(clazz) || id == 0) {
            return null;
        }
        FieldCache cache = fieldCache.get(clazz);
        if (cache != null) {
            return cache.getField(id);
        }
        return null;
    }

    public static int getFieldId(String clazz, String fieldName) {
        if (TextUtils.isEmpty(clazz) || TextUtils.isEmpty(fieldName)) {
            return 0;
        }
        FieldCache cache = fieldCache.get(clazz);
        if (cache != null) {
            return cache.getFieldId(fieldName);
        }
        return 0;
    }

    public static void clear() {
        synchronized (encodeCache) {
            encodeCache.clear();
        }
        synchronized (decodeCache) {
            decodeCache.clear();
        }

        fieldCache.clear();
    }
}
