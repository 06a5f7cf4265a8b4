/*
 * Draws the view's drawable clipped to a circle centred in the view, with an optional ring on its
 * rim. Each draw renders the drawable into a view-sized bitmap, keeps only the part under a cached
 * circular mask, adds the ring, and draws the result into an offscreen layer. The mask and one
 * Paint are shared across draws, and the stroke settings come from XML attributes or the setters.
 */
package com.brirevan.ui.widget.imageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirevan.i3launcher.DisplayHelper;
import com.brirevan.i3launcher.ResourceIds11;

/**
 * @description 圆形头像
 */
public class CircleImageView extends ImageView {

    private static final String TAG = "CircleImageView";

    /**
     * Keeps destination pixels only where the source is opaque, so drawing the mask over the
     * content erases everything outside the circle.
     */
    private static final Xfermode dstInXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);

    private Paint paint;

    //是否需要描边
    private boolean hasStroke;
    private float strokeWidth;
    private int strokeColor;

    //圆形遮罩
    private Bitmap circleMask;


    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    /**
     * Without an AttributeSet it returns early and the stroke fields keep Java defaults (off,
     * width 0, colour 0); with one, any missing attribute falls back to a white 1.5dp stroke that
     * is on.
     */
    private void loadAttributes(AttributeSet attrs) {
        paint = new Paint();
        TypedArray ta = null;
        if (attrs != null) {
            ta = getContext().obtainStyledAttributes(attrs, ResourceIds11.Styleable.CircleImageView);
        }
        if (ta == null) {
            return;
        }
        hasStroke = ta.getBoolean(ResourceIds11.Styleable.CircleImageView_civHasStroke, true);
        strokeColor = ta.getColor(ResourceIds11.Styleable.CircleImageView_civStrokeColor, Color.WHITE);
        strokeWidth = ta.getDimension(ResourceIds11.Styleable.CircleImageView_civStrokeWidth,
                DisplayHelper.dpToPixelsFloat(getContext(), 1.5f));
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
        } else {
            drawImageCircle(canvas);
        }
    }

    private void drawImageCircle(Canvas canvas) {
        // restoreToCount composites the layer back onto the view; with no drawable the layer stays
        // empty.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        final Drawable drawable = getDrawable();
        if (null != drawable) {
            Bitmap bitmap = renderDrawable(drawable);
            drawMaskedBitmap(canvas, bitmap);
        }
        canvas.restoreToCount(layer);
    }

    private void drawMaskedBitmap(Canvas canvas, Bitmap mask) {
        paint.setXfermode(null);
        canvas.drawBitmap(mask, 0, 0, paint);
    }

    /**
     * 渲染Drawable(裁剪+遮罩+描边)
     */
    private Bitmap renderDrawable(Drawable drawable) {
        Bitmap content = createEmptyBitmap();
        Canvas contentCanvas = new Canvas(content);
        contentCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The drawable is stretched to the whole view; Bitmap.createBitmap throws for a zero width
        // or height, so this path expects a laid-out view.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(contentCanvas);

        // The mask is built at the current view size and reused on later draws until that size changes.
        if (null == circleMask || circleMask.isRecycled()
                || circleMask.getWidth() != getWidth() || circleMask.getHeight() != getHeight()) {
            circleMask = createCircleMask();
        }
        // reset clears the stroke style, colour and width left from the previous frame before the
        // masking pass.
        paint.reset();
        paint.setFilterBitmap(false);
        paint.setXfermode(dstInXfermode);
        contentCanvas.drawBitmap(circleMask, 0, 0, paint);

        if (hasStroke) {
            paint.setXfermode(null);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            int width = getWidth() / 2;
            int height = getHeight() / 2;
            // The ring is inset by half its width so its outer edge meets the mask edge: a 100x80
            // view gives centre (50, 40) and radius 40, and a 3px stroke draws at radius 38.5,
            // covering 37 to 40.
            float radius = width > height ? height : width;
            radius -= strokeWidth / 2;
            contentCanvas.drawCircle(width, height, radius, paint);
        }

        return content;
    }

    /**
     * 绘制圆形Mask
     */
    public Bitmap createCircleMask() {
        Bitmap mask = createEmptyBitmap();
        Canvas maskCanvas = new Canvas(mask);
        //使用Paint.ANTI_ALIAS_FLAG标记进行平滑处理
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        // Integer halves set the centre and the smaller one sets the radius, so a width of 101
        // gives a centre x of 50; only the opaque alpha of the black matters to DST_IN.
        int width = getWidth() / 2;
        int height = getHeight() / 2;
        float radius = width > height ? height : width;
        //Circle不需要减去strokeWidth
        maskCanvas.drawCircle(width, height, radius, paint);
        return mask;
    }

    /**
     * 创建空白的Bitmap
     */
    private Bitmap createEmptyBitmap() {
        // ARGB_4444 keeps the alpha channel that the masking relies on.
        return Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
    }

    public void setHasStroke(boolean hasStroke) {
        // Returns early on an unchanged value; the mask does not depend on stroke settings, so
        // only a redraw is needed.
        if (this.hasStroke == hasStroke) {
            return;
        }
        this.hasStroke = hasStroke;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        if (this.strokeWidth == strokeWidth) {
            return;
        }
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        if (this.strokeColor == strokeColor) {
            return;
        }
        this.strokeColor = strokeColor;
        invalidate();
    }

    public boolean isHasStroke() {
        return hasStroke;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

}
