/*
 * Builds circular icon images. drawCircleClip draws a drawable into a w×h bitmap, then composites
 * the circle from createCircleMask over it with DST_IN so that only pixels inside a centred circle
 * remain. It finishes by stroking a white ring along the circle's edge.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

public class CircleCropper {

    private Bitmap drawCircleClip(Drawable drawable, int w, int h) {
        // DST_IN keeps existing pixels where the mask is opaque and clears them where the mask is
        // transparent.
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        Paint paint = new Paint();
        // ARGB_4444 stores 4 bits per channel, so colour gradients are coarser than in ARGB_8888.
        Bitmap target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(target);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//增加过滤，防止出现锯齿

        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        //layer image draw
        Bitmap mask = createCircleMask(w, h);
        paint.reset();
        paint.setFilterBitmap(false);
        paint.setXfermode(mode);
        canvas.drawBitmap(mask, 0, 0, paint);

        // Clearing the xfermode makes the ring draw normally rather than as another clipping pass.
        paint.setXfermode(null);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);

        // The radius is half the smaller side. With w=100 and h=80 it is 40, then 35 after the
        // inset, so the 10-pixel stroke spans 30 to 40 and stays inside the clipped circle.
        int circleRadius = w / 2 > h / 2 ? h / 2 : w / 2;
        circleRadius -= 5;  //减去外圆边框的宽度的一半,使背景图片恰好填满
        canvas.drawCircle(w / 2, h / 2, circleRadius, paint);
        return target;
    }

    /**
     * Create a transparent bitmap with a filled black circle centered in it.
     */
    public Bitmap createCircleMask(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        int min = Math.min((w / 2), (h / 2));
        canvas.drawCircle(w / 2, h / 2, min, paint);
        return bitmap;
    }

}
