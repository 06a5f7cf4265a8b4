/*
 * Draws its drawable clipped to the shape of a cover bitmap. The drawable is painted into an
 * off-screen bitmap, the cover is drawn over it with DST_IN so only pixels under the cover's
 * opaque areas remain, and the result is copied to the view. The cover is one of two resources
 * chosen by HeaderViews.isJunior(), loaded at construction and again on each attach.
 */
package com.brirevan.common.widget.superellipse;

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

import com.brirevan.i3launcher.AnimationResources;
import com.brirevan.i3launcher.HeaderViews;

public class SuperEllipseImageView extends AppCompatImageView {

    private Paint paint;
    private Bitmap cover;

    /**
     * 用来合成drawable和cover的真实绘制图
     */
    private Bitmap realDrawBitmap;

    /**
     * 离屏画布，用{@link PorterDuff.Mode#DST_IN}模式把cover和drawable混合
     */
    private Canvas offViewCanvas;

    private Xfermode dstInXfermode;

    public SuperEllipseImageView(Context context) {
        this(context, null);
    }

    public SuperEllipseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperEllipseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
        refreshCover();
        dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    }

    /**
     * 不调用super的onDraw，而是先在离屏画布上用cover遮罩drawable，再画到view上
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (realDrawBitmap == null) {
            // Allocated once, at the size of the first draw, and reused afterwards; the view must
            // have a non-zero size then, or createBitmap throws.
            realDrawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            offViewCanvas = new Canvas(realDrawBitmap);
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, width, height);
        // Clears the previous frame so that transparent parts of the drawable do not keep old
        // pixels.
        offViewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawable.draw(offViewCanvas);
        paint.setXfermode(dstInXfermode);
        // DST_IN keeps the drawable's pixels scaled by the cover's alpha; the cover is drawn
        // unscaled at the origin, so it must match the view size to mask all of it.
        offViewCanvas.drawBitmap(cover, 0, 0, paint);
        canvas.drawBitmap(realDrawBitmap, 0, 0, null);
    }

    public void setCover(Bitmap cover) {
        // The next attach replaces this through refreshCover, and no redraw is requested here.
        this.cover = cover;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the cover so a change in HeaderViews.isJunior() takes effect on reattach,
        // overwriting any bitmap given to setCover.
        refreshCover();
    }

    private void refreshCover() {
        if (HeaderViews.isJunior()) {
            cover = BitmapFactory.decodeResource(getResources(), AnimationResources.drawable.item_circle_contact_cover);
        } else {
            cover = BitmapFactory.decodeResource(getResources(), AnimationResources.drawable.item_contact_cover);
        }
    }

}
