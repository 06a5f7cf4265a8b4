package com.brirevan.i3launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 抗锯齿缩放：把位图按双线性过滤画到目标尺寸（像素）的新位图上
 */
public class AntiAliasScaler {

    public Bitmap scale(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        new Canvas(target).drawBitmap(source, null, new Rect(0, 0, width, height), paint);
        return target;
    }
}
