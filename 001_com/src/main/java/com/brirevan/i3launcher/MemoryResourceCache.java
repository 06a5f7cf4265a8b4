/*
 * Glide memory cache built on LruCache, where each entry's weight is its Resource.getSize() value.
 * Evictions are reported to the listener Glide registers, if one is set. trimMemory either empties
 * the cache or halves it, depending on the trim level.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.util.LruCache;

public class MemoryResourceCache extends LruCache<Key, Resource<?>> implements MemoryCache {

    private MemoryCache.ResourceRemovedListener listener;

    @Override
    public Resource remove(Key key) {
        return (Resource) super.remove(key);
    }

    public MemoryResourceCache(int size) {
        super(size);
    }

    @Override
    public void setResourceRemovedListener(MemoryCache.ResourceRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemEvicted(Key key, Resource<?> item) {
        if (listener != null) {
            listener.onResourceRemoved(item);
        }
    }

    @Override
    protected int getSize(Resource<?> item) {
        return item.getSize();
    }

    @Override
    public void trimMemory(int level) {
        // Levels at or above TRIM_MEMORY_BACKGROUND clear everything. Levels from
        // TRIM_MEMORY_UI_HIDDEN up to that keep half, so a current size of 40 is trimmed to 20.
        // Lower levels do nothing.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            trimToSize(getCurrentSize() / 2);
        }
    }

}
