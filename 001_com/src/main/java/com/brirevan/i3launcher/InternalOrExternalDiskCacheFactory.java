package com.brirevan.i3launcher;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * A disk cache factory that uses the internal app specific cache directory if it exists, and otherwise
 * uses the external app specific cache directory.
 *
 * <p>The entire cache is in one sub-directory under both internal and external disks.
 *
 * @see InternalDiskCacheFactory
 * @see ExternalDiskCacheFactory
 */
public final class InternalOrExternalDiskCacheFactory extends DiskLruCacheFactory {
    public InternalOrExternalDiskCacheFactory(final Context context) {
        // The default size is 250 MiB (262144000 bytes).
        this(context, "image_manager_disk_cache", 262144000);
    }

    public InternalOrExternalDiskCacheFactory(final Context context, int diskCacheSize) {
        this(context, "image_manager_disk_cache", diskCacheSize);
    }

    public InternalOrExternalDiskCacheFactory(final Context context, final String diskCacheName, int diskCacheSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {

            private File getInternalCacheDirectory() {
                File cacheDirectory = context.getCacheDir();
                if (cacheDirectory == null) {
                    return null;
                }
                if (diskCacheName != null) {
                    return new File(cacheDirectory, diskCacheName);
                }
                return cacheDirectory;
            }

            @Override
            public File getCacheDirectory() {
                File internalCacheDirectory = getInternalCacheDirectory();
                // Internal is chosen only if its directory already exists; otherwise external is
                // preferred.
                if (internalCacheDirectory != null && internalCacheDirectory.exists()) {
                    return internalCacheDirectory;
                }
                File externalCacheDirectory = context.getExternalCacheDir();
                if (externalCacheDirectory == null) {
                    // With no external storage, falls back to the internal path even though it
                    // does not exist yet, or to null.
                    return internalCacheDirectory;
                }
                // A null name uses the external cache directory itself.
                if (diskCacheName != null) {
                    return new File(externalCacheDirectory, diskCacheName);
                }
                return externalCacheDirectory;
            }
        }, diskCacheSize);

    }
}
