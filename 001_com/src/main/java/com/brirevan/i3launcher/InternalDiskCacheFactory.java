/*
 * Supplies Glide's disk LRU cache with a directory under the app's internal cache directory,
 * through a CacheDirectoryGetter that DiskLruCacheFactory queries when it builds the cache. The
 * shorter constructors supply the default sub-directory name and size. A null name places the
 * cache directly in the cache root, and a null cache directory is passed back as null.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * A disk cache factory that uses the internal app specific cache directory on the first available disk.
 */
public final class InternalDiskCacheFactory extends DiskLruCacheFactory {
    public InternalDiskCacheFactory(Context context) {
        this(context, "image_manager_disk_cache", 262144000);
    }

    public InternalDiskCacheFactory(Context context, int diskCacheSize) {
        this(context, "image_manager_disk_cache", diskCacheSize);
    }

    public InternalDiskCacheFactory(final Context context, final String diskCacheName, int diskCacheSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {

            @Override
            public File getCacheDirectory() {
                File cacheDirectory = context.getCacheDir();
                if (cacheDirectory == null) {
                    return null;
                }
                if (diskCacheName != null) {
                    return new File(cacheDirectory, diskCacheName);
                }
                return cacheDirectory;
            }
        }, diskCacheSize);
    }
}
