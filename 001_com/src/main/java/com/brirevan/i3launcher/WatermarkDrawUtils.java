package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.brirevan.ultraframework.camera.CameraServiceProxyEx;
import com.brirevan.ultraframework.exception.NoSuchServiceException;

import java.io.ByteArrayOutputStream;

/**
 * 翻转快拍的水印：把水印图（R.drawable.watermark）画成PNG，交给相机服务保存到系统目录；
 * 拍照时相机按 CameraProxy 设置的 xtc-watermark 参数叠加它
 */
public class WatermarkDrawUtils {

    private static final String TAG = "WatermarkDrawUtils";

    private static final String WATERMARK_FILE_NAME = "snapshot_watermark.png";

    /**
     * @return 水印是否已交给相机服务
     */
    public static boolean dealDrawWatermark(Context context) {
        Drawable logo = context.getDrawable(R.drawable.watermark);
        if (logo == null) {
            Logger.error(TAG, "dealDrawWatermark: no watermark drawable");
            return false;
        }
        int width = Math.max(1, logo.getIntrinsicWidth());
        int height = Math.max(1, logo.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        logo.setBounds(0, 0, width, height);
        logo.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        try {
            CameraServiceProxyEx.getInstance().saveWatermarkToSystemDir(WATERMARK_FILE_NAME, out.toByteArray());
            return true;
        } catch (NoSuchServiceException e) {
            Logger.error(TAG, "dealDrawWatermark: camera service proxy not supported");
            return false;
        }
    }
}
