/*
 * Contract for an image cache keyed by URL: asynchronous RxJava lookups and sized loads, a cached
 * file path, a readiness flag, and presence checks, plain or per size.
 */
package com.brirevan.i3launcher;

import android.graphics.drawable.BitmapDrawable;
import rx.Observable;

/**
 * 标准bitmap缓存接口
 */
public interface BitmapCache {
    Observable<BitmapDrawable> getBitmapByUrl(String url);

    Observable<BitmapDrawable> loadBitmap(String url, int width, int height,
                                          DisplayOptions options);

    String getFilePath(String url);

    /**
     * 是否已初始化成功
     */
    boolean isCacheReady();

    /**
     * 验证是否存在该图片
     */
    boolean hasBitmap(String url);

    boolean hasBitmapSized(String url, int w, int h);
}
