/*
 * Draws the view's drawable into an offscreen bitmap at the view's size, then masks it with a mask
 * bitmap. The DST_IN paint keeps the image only where the mask has alpha, and the result is copied
 * onto the screen canvas. The mask is decoded once and shared by every instance. Each instance
 * keeps its own offscreen bitmap and canvas, which are rebuilt whenever the view's size changes.
 */
package com.brirevan.business.iot.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brirevan.i3launcher.R;

public class SuperEllipseImageView extends AppCompatImageView {
    private Paint paint;

    /**
     * Static, so the first instance decodes it from resources and later instances reuse the same
     * bitmap.
     */
    private static Bitmap maskBitmap;

    private Canvas drawCanvas;

    private Xfermode xfermode;

    private Bitmap offscreenBitmap;


    public SuperEllipseImageView(Context context) {
        this(context, null);
    }

    public SuperEllipseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperEllipseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        if (maskBitmap == null) {
            maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_desk_mask);
        }

        // With DST_IN, the drawn image (destination) keeps its pixels only where the mask (source)
        // is opaque, and its alpha is scaled by the mask's alpha.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xfermode);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int w = getWidth();
        int h = getHeight();

        // Created at the view's current size and reused on later draws until the size changes.
        if (offscreenBitmap == null || offscreenBitmap.getWidth() != w
                || offscreenBitmap.getHeight() != h) {
            offscreenBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            drawCanvas = new Canvas(offscreenBitmap);
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            // With no drawable, nothing at all is drawn to the screen canvas.
            return;
        }
        drawable.setBounds(0, 0, w, h);
        // Clears the previous frame to transparent so the last image does not show through under
        // the new one.
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawable.draw(drawCanvas);
        // The mask is drawn at its own pixel size from the top-left corner; it is not scaled to
        // the view.
        drawCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        canvas.drawBitmap(offscreenBitmap, 0, 0, null);
    }

}
