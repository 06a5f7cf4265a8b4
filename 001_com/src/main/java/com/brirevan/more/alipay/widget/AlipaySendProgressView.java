/*
 * Draws a filled disc with a pie-shaped wedge that grows clockwise from the top until it covers
 * the disc, then restarts, as a looping progress indicator. onMeasure fixes the disc's center,
 * radius and square bounds. SpinAnimation, launched by start, writes sweepAngle on each frame and
 * requests a redraw, and onDraw paints the disc and then the wedge over it.
 */
package com.brirevan.more.alipay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Description : 发送转圈效果View
 */
public class AlipaySendProgressView extends View {

    private static final int FULL_ANGLE = 360;

    private Paint circlePaint;
    private PaintFlagsDrawFilter drawFilter;
    private RectF arcBounds;
    private SpinAnimation spinAnimation;

    private int centerX;
    private int centerY;
    private int radius;

    private float sweepAngle = 0;

    public AlipaySendProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    public AlipaySendProgressView(Context context) {
        this(context, null);
    }

    public AlipaySendProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);

        arcBounds = new RectF();

        spinAnimation = new SpinAnimation();
        // One full turn every 3000 ms, restarting from an empty wedge without end. The linear
        // interpolator makes the wedge grow at constant speed.
        spinAnimation.setDuration(3000);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setInterpolator(new LinearInterpolator());
    }

    public void start() {
        startAnimation(spinAnimation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        centerX = MeasureSpec.getSize(widthMeasureSpec) / 2;
        centerY = MeasureSpec.getSize(heightMeasureSpec) / 2;

        // The smaller half-size is used so the disc fits inside the view. A 200×120 view gives
        // center (100, 60) and radius 60.
        radius = Math.min(centerX, centerY);

        arcBounds.left = centerX - radius;
        arcBounds.top = centerY - radius;
        arcBounds.right = centerX + radius;
        arcBounds.bottom = centerY + radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        circlePaint.setColor(Color.parseColor("#ff1a1a1a"));
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        circlePaint.setColor(Color.parseColor("#ff009aff"));
        // An angle of -90 degrees starts at the top. useCenter true fills a wedge to the center
        // instead of drawing only the arc.
        canvas.drawArc(arcBounds, -90, sweepAngle, true, circlePaint);
    }



    class SpinAnimation extends Animation {
        private SpinAnimation() {}

        @Override
        protected void applyTransformation(float dx, Transformation transformation) {
            // The base call leaves the transformation unchanged, so the view itself does not move;
            // the animation only drives redraws.
            super.applyTransformation(dx, transformation);

            // dx is the interpolated time from 0 to 1. At 750 ms dx is 0.25, so the wedge covers
            // 90 degrees.
            sweepAngle = FULL_ANGLE * dx;
            postInvalidate();
        }
    }
}
