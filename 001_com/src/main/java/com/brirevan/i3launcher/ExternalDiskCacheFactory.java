/*
 * Supplies Glide's disk LRU cache with a directory under the app's external cache directory. The
 * directory is found through a CacheDirectoryGetter that DiskLruCacheFactory calls when it builds
 * the cache. The two shorter constructors fill in the default sub-directory name and the default
 * size. When no external cache directory is available, the getter returns null. A null
 * sub-directory name puts the cache directly in the external cache root.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * A disk cache factory that uses the external app specific cache directory on the first available disk.
 */
@Deprecated
public final class ExternalDiskCacheFactory extends DiskLruCacheFactory {

    public ExternalDiskCacheFactory(final Context context) {
        this(context, "image_manager_disk_cache", 262144000);
    }

    public ExternalDiskCacheFactory(final Context context, int diskCacheSize) {
        this(context, "image_manager_disk_cache", diskCacheSize);
    }

    public ExternalDiskCacheFactory(final Context context, final String diskCacheName, int diskCacheSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {

            @Override
            public File getCacheDirectory() {
                File cacheDirectory = context.getExternalCacheDir();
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
