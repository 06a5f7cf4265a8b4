/*
 * Keeps one decoded background bitmap in a process-wide singleton and reloads it only when a
 * different path is requested. The singleton is created lazily through a compare-and-set loop on
 * an atomic reference. getBackground compares the requested path with the last one before it calls
 * the bitmap loader.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicReference;

public class DialBackgroundCache {
    private static final String TAG = "DialBgCache";
    private static final AtomicReference<DialBackgroundCache> INSTANCE = new AtomicReference();

    private String cachedPath = "";
    private Bitmap cachedBitmap = null;

    private DialBackgroundCache() {
    }

    public static synchronized DialBackgroundCache getInstance() {
        while (true) {
            DialBackgroundCache current = INSTANCE.get();

            if (current != null) {
                return current;
            }

            current = new DialBackgroundCache();
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    /**
     * @param path 背景图片路径
     */
    public Bitmap getBackground(Context context, String path) {
        // A hit needs three things: a non-empty remembered path, a request equal to it, and a
        // non-null bitmap. An empty path or an earlier load that produced null therefore goes back
        // to the loader.
        if (!TextUtils.isEmpty(cachedPath) && cachedPath.equals(path) && cachedBitmap != null) {
            return cachedBitmap;
        }
        // The result replaces the single cached entry even when it is null, so the bitmap of at
        // most one path is held at a time.
        cachedBitmap = BitmapLoader.loadBitmap(context, path);
        cachedPath = path;

        return cachedBitmap;
    }
}
