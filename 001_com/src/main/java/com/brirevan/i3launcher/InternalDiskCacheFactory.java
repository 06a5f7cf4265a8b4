package com.brirevan.i3launcher;

import android.content.Context;

import java.io.File;

/**
 * A disk cache factory that uses the internal app specific cache directory on the first available disk.
 */
public final class InternalDiskCacheFactory extends BaseDiskCacheFactory {
    public InternalDiskCacheFactory(Context context) {
        // The default is 250 MiB (262144000 bytes) under image_manager_disk_cache.
        this(context, "image_manager_disk_cache", 262144000);
    }

    public InternalDiskCacheFactory(Context context, int diskCacheSize) {
        this(context, "image_manager_disk_cache", diskCacheSize);
    }

    public InternalDiskCacheFactory(final Context context, final String diskCacheName, int diskCacheSize) {
        super(new BaseDiskCacheFactory.CacheDirectoryProvider() {

            @Override
            public File getCacheDirectory() {
                // Resolved on each call rather than in the constructor. A null directory is passed
                // on as null.
                File cacheDirectory = context.getCacheDir();
                if (cacheDirectory == null) {
                    return null;
                }
                // A null name uses the cache directory itself.
                if (diskCacheName != null) {
                    return new File(cacheDirectory, diskCacheName);
                }
                return cacheDirectory;
            }
        }, diskCacheSize);
    }
}
