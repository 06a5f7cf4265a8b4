/*
 * Draws an animated ring gauge made of a background arc and a progress arc whose length follows a
 * 0..1 fraction, both rotated to begin at a configurable angle. The constructor must read
 * attributes before building paints, because the paint widths and colors come from them.
 * setProgressAnimated clamps and normalizes a value, then a ValueAnimator steps the fraction and
 * invalidates on every frame so onDraw repaints. onSizeChanged computes the centre, radius and arc
 * bounds that drawing and the optional sweep-gradient shader depend on.
 */
package com.brirevan.ui.widget.animation.progressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.i3launcher.ResourceIds11;

/**
 * @description 进度圆环
 */
public class SpeedOfProgress extends View {

    private Context context;
    /**
     * progress holds the drawn fraction of the full sweep, not a value in maxValue units; maxValue
     * only converts incoming values.
     */
    private float progress, maxValue;
    private float defaultStartAngle = 270;
    private float arcWidth, bgArcWidth, arcRadius;
    private Paint progressPaint, fillPaint, bgArcPaint;
    /**
     * startAngle rotates the whole gauge, so the default 270 starts it at the top, since Android
     * angles run clockwise from three o'clock; sweepAngle is the full span of the gauge in
     * degrees.
     */
    private float startAngle, sweepAngle, bgOffset;
    private int arcColor, bgArcColor;
    private Point center;
    private RectF arcBounds;
    private SweepGradient sweepGradient;
    private int[] gradientColors;
    private int[] spareColors;
    private float spareFloat;
    private float spareValue;
    private long animDuration;
    private float angleOffset;
    private ValueAnimator progressAnimator;

    public SpeedOfProgress(Context context) {
        this(context, null);
    }

    public SpeedOfProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedOfProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initBounds();
        initPaints();
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds11.styleable.speedOfProgress);
        attributes.getDrawable(ResourceIds11.styleable.speedOfProgress_mBackground);
        maxValue = attributes.getFloat(ResourceIds11.styleable.speedOfProgress_maxValue, 100);
        startAngle = attributes.getFloat(ResourceIds11.styleable.speedOfProgress_startAngle, defaultStartAngle);
        sweepAngle = attributes.getFloat(ResourceIds11.styleable.speedOfProgress_sweepAngle, 360);

        arcWidth = attributes.getDimension(ResourceIds11.styleable.speedOfProgress_arcWidth, getResources().getDimension(ResourceIds11.dimen.dp_5));
        bgArcColor = attributes.getColor(ResourceIds11.styleable.speedOfProgress_bgArcColor, Color.GRAY);
        bgArcWidth = attributes.getDimension(ResourceIds11.styleable.speedOfProgress_bgArcWidth, getResources().getDimension(ResourceIds11.dimen.dp_5));
        arcColor = attributes.getColor(ResourceIds11.styleable.speedOfProgress_arcColors, Color.GRAY);
        animDuration = attributes.getInt(ResourceIds11.styleable.speedOfProgress_animTime, 500);
        attributes.recycle();
    }

    private void initBounds() {
        arcBounds = new RectF();
        center = new Point();
        // These colors take effect only once setGradientColors builds a shader; until then the
        // progress arc is drawn in arcColor.
        gradientColors = new int[]{0xFF00ff00, 0xFFffff00, 0xFFff0000, 0xFF00ff00};
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(arcWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(arcColor);

        //背景色
        bgArcPaint = new Paint();
        bgArcPaint.setAntiAlias(true);
        bgArcPaint.setColor(bgArcColor);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeWidth(bgArcWidth);
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressAnimated(float progress, long animDuration) {
        // Only values above the maximum are clamped; e.g. with maxValue 100, 150 animates to 1.0
        // and 40 to 0.4, while negative values pass through unchanged.
        float p = progress > maxValue ? maxValue : progress;
        // The animation starts from the fraction currently shown, so a new call continues from
        // wherever a running animation had reached.
        float startPro = this.progress;
        float endProgress = p / maxValue;
        this.animDuration = animDuration;
        animateProgress(startPro, endProgress, this.animDuration);
    }

    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
        updateGradientShader();
    }

    /**
     * 设置进度的动画
     */
    private void animateProgress(float start, float end, long animDuration) {
        // Cancelling first stops an earlier animator from writing progress alongside the new one.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(start, end);
        progressAnimator.setDuration(animDuration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    /**
     * 绘制外部圆弧
     */
    private void drawProgressArcs(Canvas canvas) {
        canvas.save();
        // Example: sweepAngle 360 and progress 0.25 give 90 degrees, so the background arc runs
        // from 90 for 272 degrees and the progress arc from 2 to 92, all relative to the rotated
        // start.
        float progAngle = sweepAngle * progress;
        // Rotating the canvas about the centre lets both arcs use angles relative to the gauge
        // start instead of adding startAngle to each.
        canvas.rotate(startAngle, center.x, center.y);
        canvas.drawArc(arcBounds, progAngle, sweepAngle - progAngle + 2, false, bgArcPaint);
        canvas.drawArc(arcBounds, 2, progAngle, false, progressPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // The thicker stroke sets the inset; e.g. a 200x200 view with no padding and a 10-pixel
        // stroke gives arcRadius (200 - 20) / 2 = 90 and bounds from 5 to 195, so a stroke centred
        // on those edges spans 0 to 200. The int division drops any odd pixel.
        float arcOffset = Math.max(arcWidth, bgArcWidth);
        arcRadius = Math.min(w - getPaddingLeft() - getPaddingRight() - 2 * (int) arcOffset,
                h - getPaddingTop() - getPaddingBottom() - 2 * (int) arcOffset) / 2;
        center.x = w / 2;
        center.y = h / 2;
        arcBounds.left = center.x - arcRadius - arcOffset / 2;
        arcBounds.top = center.y - arcRadius - arcOffset / 2;
        arcBounds.right = center.x + arcRadius + arcOffset / 2;
        arcBounds.bottom = center.y + arcRadius + arcOffset / 2;
        // The shader is rebuilt only if setGradientColors has already created one, so a
        // plain-color arc stays plain.
        if (sweepGradient != null) {
            updateGradientShader();
        }
    }

    private void updateGradientShader() {
        // Uses center as it is at call time; onSizeChanged rebuilds this shader on resize.
        sweepGradient = new SweepGradient(center.x, center.y, gradientColors, null);
        progressPaint.setShader(sweepGradient);
    }

    public float getMaxValue() {
        return maxValue;
    }

    /**
     * Because progress is stored as a fraction, changing the maximum does not move the current
     * arc; it only affects later setProgressAnimated calls.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Relies on the fraction set by the animator and the bounds set in onSizeChanged.
        drawProgressArcs(canvas);
    }
}
