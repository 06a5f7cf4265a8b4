/*
 * Wraps the bitmap that the data converter produces; the async SDK passes this bitmap to the
 * engine's register and recognize calls.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;

/**
 * {@link FaceUnlockEngine}接口的数据模型，传入{@link FaceUnlockEngine}接口的数据都需要关联转换得到
 */
public class FaceImage {
    private Bitmap bitmap;

    public FaceImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
