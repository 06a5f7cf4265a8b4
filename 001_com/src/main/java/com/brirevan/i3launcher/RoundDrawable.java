/*
 * Draws a filled anti-aliased circle of one color, centered at (radius, radius) so it fills a
 * square of side twice the radius from the canvas origin, whatever the drawable's bounds. Alpha
 * and color filter go straight to the paint.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class RoundDrawable extends Drawable {
    private static final String TAG = "RoundDrawable";
    private BitmapShader shader;
    private Bitmap bitmap;
    private Paint paint=new Paint();
    private float radius;
    private int diameter;
    private float centerX;//圆心位置
    private float centerY;

    public RoundDrawable(int color, int radius) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        this.diameter = radius*2;
        // Example: radius 12 puts the center at (12, 12), and the circle spans 0 to 24 on both
        // axes.
        this.centerX=(float)radius;
        this.centerY=(float)radius;
        this.radius=(float)radius;
        Logger.d(TAG,"radius = "+radius);
    }

    @Override
    public void draw(Canvas canvas) {

        canvas.drawCircle(centerX,centerY,radius,paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return -3;
    }
}
