/*
 * Thread-safe key-value cache backed by a ConcurrentHashMap. put silently drops a null key or
 * value, and get returns null for a null or absent key, so callers see absence as null rather than
 * as an exception.
 */
package com.brirevan.i3launcher;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentCache<T,Z> {
    public static final int NOT_FOUND = -1;

    private ConcurrentHashMap<T, Z> map;

    /**
     * capability is passed to the map as its initial capacity, which is a sizing hint rather than
     * a limit.
     */
    public ConcurrentCache(int capability) {
        map = new ConcurrentHashMap<>(capability);
    }

    /**
     * 将数据添加到缓存中
     *
     * @param key   标志
     * @param value 值
     */
    public void put(T key, Z value) {
        if (key == null || value == null) {
            return;
        }
        map.put(key, value);
    }

    /**
     * 读取指定标志的缓存
     *
     * @param key 标志
     * @return 存在则返回其值, 否则返回 null
     */
    public Z get(T key) {
        if (key == null) {
            return null;
        }
        Z value = map.get(key);
        if (value == null) {
            return null;
        }
        return value;
    }

    public void remove(T key) {
        map.remove(key);
    }

    public void clear() {
        map.clear();
    }
}
