package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 从文件解码图片：先读尺寸，按目标尺寸取 2 的幂采样，避免把大图整张读进内存
 */
public class BitmapLoader {

    /**
     * 解码到不小于屏幕的尺寸；路径为空或解码失败返回 null
     */
    public static Bitmap loadBitmap(Context context, String path) {
        return loadBitmap(path, ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context),
                false, Bitmap.Config.ARGB_8888);
    }

    /**
     * @param exactSize true 时再缩放到正好 reqWidth x reqHeight；false 时只做采样，结果不小于目标尺寸
     */
    public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight, boolean exactSize, Bitmap.Config config) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !exactSize || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
    }
}
