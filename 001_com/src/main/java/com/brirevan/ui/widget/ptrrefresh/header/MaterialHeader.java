/*
 * Draws a material-style circular progress drawable, centered, in a view whose height is fixed to
 * the drawable plus padding. While the header is pulled in the prepare status, onPositionChange
 * maps the pull percent to alpha, trim, arrow scale and rotation, and onRefreshBegin starts the
 * spinner. setBaseFrameLayout registers a RefreshCompleteHook with the frame, so completion plays
 * a 200 ms shrink-and-fade and only calls the hook's complete() when it ends. scale is shared by
 * hideAnimation and onDraw, and onReset sets it back to 1.
 */
package com.brirevan.ui.widget.ptrrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.brirevan.i3launcher.RefreshHeader;
import com.brirevan.i3launcher.RefreshCompleteHook;
import com.brirevan.i3launcher.MaterialProgressDrawable;
import com.brirevan.i3launcher.PtrIndicator;
import com.brirevan.ui.widget.ptrrefresh.layout.BaseFrameLayout;

public class MaterialHeader extends View implements RefreshHeader {

    /**
     * Drawing scale, 1 at rest and taken down toward 0 by hideAnimation; onDraw applies it around
     * the drawable's center.
     */
    private float               scale   = 1;
    private BaseFrameLayout frame;

    private MaterialProgressDrawable progressDrawable;

    public MaterialHeader(Context context) {
        super(context);
        initDrawable();
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    public MaterialHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawable();
    }

    private Animation hideAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime runs from 0 to 1, so scale goes from 1 to 0 and alpha from 255 to
            // 0; at the midpoint alpha is 127.
            scale = 1 - interpolatedTime;
            progressDrawable.setAlpha((int) (255 * scale));
            invalidate();
        }
    };

    public void setBaseFrameLayout(BaseFrameLayout frame) {
        // run() only starts the fade. The listener below calls complete() when the fade ends, so
        // the frame's completion waits for the animation.
        RefreshCompleteHook refreshCompleteHook = new RefreshCompleteHook() {
            @Override
            public void run() {
                startAnimation(hideAnimation);
            }
        };
        // hideAnimation gets its duration and listener only here, so this method must be called
        // before a refresh completes.
        hideAnimation.setDuration(200);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshCompleteHook.complete();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.frame = frame;
        this.frame.setRefreshCompleteHook(refreshCompleteHook);
    }

    private void initDrawable() {
        progressDrawable = new MaterialProgressDrawable(getContext(), this);
        progressDrawable.setBackgroundColor(Color.WHITE);
        // Invalidation requests from the drawable come back through invalidateDrawable below,
        // which redraws this view.
        progressDrawable.setCallback(this);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // Only the progress drawable causes a redraw here; other drawables get the default
        // handling.
        if (dr == progressDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    public void setColorSchemeColors(int[] colorSchemeColors) {
        progressDrawable.setColorSchemeColors(colorSchemeColors);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly the drawable's intrinsic height plus vertical padding,
        // whatever the parent offers; the width keeps the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getPaddingTop() + getPaddingBottom() + progressDrawable.getIntrinsicHeight(),
                MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int dsize = progressDrawable.getIntrinsicHeight();
        // The bounds sit at the origin; onDraw moves the canvas to place the drawable.
        progressDrawable.setBounds(0, 0, dsize, dsize); // left, top, right, bottom
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int saveCount = canvas.save();
        Rect bounds = progressDrawable.getBounds();
        // Centers horizontally: with width 400 and drawable width 80, the x offset is (400 - 80) /
        // 2 = 160 plus left padding.
        canvas.translate((getMeasuredWidth() - progressDrawable.getIntrinsicWidth()) / 2 + getPaddingLeft(), getPaddingTop());
        // Scaling about the bounds' center makes the drawable shrink in place during
        // hideAnimation, not toward its top-left corner.
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        progressDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onReset(BaseFrameLayout frame) {
        // Resets the scale that the hide animation left near 0; without this the next pull would
        // draw nothing visible.
        scale = 1;
        progressDrawable.stop();
    }

    @Override
    public void onRefreshPrepare(BaseFrameLayout frame) {

    }

    @Override
    public void onRefreshBegin(BaseFrameLayout frame) {
        progressDrawable.setAlpha(255);
        progressDrawable.start();
    }

    @Override
    public void onRefreshComplete(BaseFrameLayout frame, boolean isSuccessful) {
        progressDrawable.stop();
    }

    @Override
    public void onPositionChange(BaseFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Capped at 1 so a pull past the refresh offset does not push alpha, trim or arrow past
        // their full values.
        float percent = Math.min(1f, ptrIndicator.getPercent());
        // 2: 准备刷新状态
        if (status == BaseFrameLayout.STATUS_PREPARE) {

            progressDrawable.setAlpha((int) (255 * percent));
            progressDrawable.showArrow(true);

            // Rotation runs from (-0.25) * 0.5 = -0.125 at percent 0 to (-0.25 + 0.4 + 2) * 0.5 =
            // 1.075 at percent 1.
            float rotation = (-0.25f + .4f * percent + percent * 2) * .5f;
            // The trim end grows with the pull up to 0.8, e.g. percent 0.5 gives 0.4.
            progressDrawable.setStartEndTrim(0, Math.min(0.8f, percent * 0.8f));
            progressDrawable.setArrowScale(Math.min(1f, percent));
            progressDrawable.setRotation(rotation);

            invalidate();
        }
    }
}
