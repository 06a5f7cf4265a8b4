/*
 * Holds one shared Glide RequestOptions that rounds corners by 12 pixels and carries a signature
 * built from the current time. resetOptions replaces it with a fresh timestamp, so later loads get
 * a new cache key and miss images cached under the old signature.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class OptionsHolder {

    private static RoundedCorners memoryCache = new RoundedCorners(12);
    public static RequestOptions requestOptions;

    static {
        new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

        // 以当前时间作为签名
        requestOptions = RequestOptions.bitmapTransform(memoryCache)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

    }

    public static void resetOptions() {

        new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

        // 以当前时间作为签名
        requestOptions = RequestOptions.bitmapTransform(memoryCache)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
    }
}
