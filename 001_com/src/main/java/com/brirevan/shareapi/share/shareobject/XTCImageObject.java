package com.brirevan.shareapi.share.shareobject;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/**
 * 分享的图片（PNG 字节）
 */
public class XTCImageObject {

    public static final String KEY_IMAGE_DATA = "_xtc_image_data";

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    void toBundle(Bundle bundle) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        bundle.putByteArray(KEY_IMAGE_DATA, stream.toByteArray());
    }
}
