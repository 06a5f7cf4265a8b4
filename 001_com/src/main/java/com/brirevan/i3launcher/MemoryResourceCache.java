package com.brirevan.i3launcher;

public class MemoryResourceCache extends BaseLruCache<CacheKey, CachedResource<?>> implements ResourceCache {

    private ResourceCache.RemovalListener listener;

    @Override
    public CachedResource remove(CacheKey key) {
        return (CachedResource) super.removeItem(key);
    }

    public MemoryResourceCache(int size) {
        super(size);
    }

    @Override
    public void setRemovalListener(ResourceCache.RemovalListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemEvicted(CacheKey key, CachedResource<?> item) {
        // Evictions are reported only while a listener is set.
        if (listener != null) {
            listener.onResourceRemoved(item);
        }
    }

    @Override
    protected int getSize(CachedResource<?> item) {
        return item.getSize();
    }

    @Override
    public void trimMemory(int level) {
        // BACKGROUND (40) and above empties the cache. UI_HIDDEN (20) up to 39 halves it, e.g.
        // 8000 in use trims to 4000. Running levels below 20 leave it untouched.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            trimToSize(getCurrentSize() / 2);
        }
    }

}
