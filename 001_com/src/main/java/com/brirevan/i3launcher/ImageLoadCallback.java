package com.brirevan.i3launcher;

import android.graphics.drawable.BitmapDrawable;

/**
 * 图片异步加载回调接口
 */
public interface ImageLoadCallback {
    /**
     * 异步图片加载回调
     * @param url 图片URL
     * @param filePath 图片缓存文件路径
     * @param bd BitmapDrawable
     */
    boolean onImageLoaded(String url, String filePath, BitmapDrawable bd, boolean changed);
}
