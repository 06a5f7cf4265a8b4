/*
 * Draws a rounded rectangle of translucent white that fills the view, but only while it is kept
 * shown or in the merge state. setKeepShow and setInMerge each store their flag and call
 * updateShowState. updateShowState works out showing as the OR of the two flags and redraws only
 * when that value changes. setRound switches the corner radius between a fixed 16 and half the
 * width.
 */
package com.brirevan.more.classify.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BagView extends View {
    private static final String TAG = "BagView";
    private Paint paint;
    private int backgroundColor;
    private float radius;
    private boolean inMerge;

    private boolean showing;

    private boolean keepShow;

    private RectF rect;
    public BagView(Context context) {
        this(context, null);
    }

    public BagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        rect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backgroundColor = Color.parseColor("#33ffffff");
        paint.setColor(backgroundColor);

        // The corner radius is in pixels, used for both x and y in onDraw.
        radius = 16;
    }

    public void setRound(boolean round) {
        // For a width of 120 the radius is 60. Before layout the width is 0 and the fallback 60 is
        // used. The radius is not worked out again if the size changes later.
        radius = round ? (getWidth() > 0 ? getWidth() / 2 : 60) : 16;
        postInvalidate();
    }

    /**
     * 持久性展示
     */
    public void setKeepShow(boolean keepShow) {
        this.keepShow = keepShow;

        updateShowState();
    }

    /**
     * 合并状态下展示
     */
    public void setInMerge(boolean inMerge) {
        this.inMerge = inMerge;

        updateShowState();
    }

    private void updateShowState() {
        boolean showing = keepShow || inMerge;
        // When nothing has changed there is no redraw. For example, setting inMerge while keepShow
        // is already true leaves showing true.
        if (showing == this.showing) {
            return;
        }
        this.showing = showing;

        // invalidate must run on the UI thread, unlike the postInvalidate used in setRound.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showing) {
            return;
        }

        // The rect is reused so that onDraw allocates nothing on each frame.
        rect.set(0, 0, getWidth(), getHeight());

        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
