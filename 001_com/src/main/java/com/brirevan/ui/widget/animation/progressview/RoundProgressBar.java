/*
 * Draws a circular progress ring with an optional percentage label, using the paint, colors, bar
 * heights and progress values that BaseProgressBar provides. The constructor reads the radius and
 * start angle from XML attributes and sets the shared paint to a rounded, anti-aliased stroke.
 * onMeasure makes the view square and recomputes the radius and stroke size that onDraw relies on,
 * so drawing assumes a measure pass has already run.
 */
package com.brirevan.ui.widget.animation.progressview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brirevan.i3launcher.ResourceIds11;

/**
 * Description : 圆形进度条
 */

public class RoundProgressBar extends BaseProgressBar {

    private static final int defaultValue = 0;
    
    private int radius = 15;
    protected int startAngle = defaultValue;
    /**
     * Thicker of the two bar heights, set in onMeasure; it shrinks the radius and offsets the
     * drawing origin.
     */
    private int strokeSize;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds11.styleable.RoundProgressBar);

        radius = (int) attributes.getDimension(ResourceIds11.styleable.RoundProgressBar_round_progress_radius, radius);
        startAngle = attributes.getInteger(ResourceIds11.styleable.RoundProgressBar_progress_start_angle, startAngle);

        attributes.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        strokeSize = Math.max(reachedBarHeight, unreachedBarHeight);

        int minValue = radius * 2 + (strokeSize + getPaddingLeft() + getPaddingRight());
        int width = resolveSize(minValue, widthMeasureSpec);
        int height = resolveSize(minValue, heightMeasureSpec);
        // Taking the smaller side keeps the view square; e.g. radius 15, stroke 4 and no padding
        // give a minimum of 34, and an exact 100x80 spec yields 80, so the radius below becomes
        // (80 - 4) / 2 = 38.
        int imageSize = Math.min(width, height);
        // fit the circle and its stroke inside the square view
        radius = (imageSize - getPaddingLeft() - getPaddingRight() - strokeSize) / 2;

        setMeasuredDimension(imageSize, imageSize);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        float textHeight = (paint.descent() + paint.ascent()) / 2;

        canvas.save();
        // Shifting by half the stroke keeps the outer half of the stroke inside the view and puts
        // the circle centre at (radius, radius) in local coordinates.
        canvas.translate(getPaddingLeft() + strokeSize / 2, getPaddingTop() + strokeSize / 2);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(unreachedColor);
        paint.setStrokeWidth(unreachedBarHeight);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(reachedColor);
        paint.setStrokeWidth(reachedBarHeight);
        // Progress as a fraction of the maximum, scaled to degrees; e.g. 25 of 100 sweeps 90
        // degrees clockwise from startAngle.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2);
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);

        paint.setStyle(Paint.Style.FILL);
        if (textVisible) {
            // Subtracting the negative mid-height of the glyphs lowers the baseline so the label
            // is vertically centred; the label reuses the paint, so it is drawn in the reached
            // color.
            canvas.drawText(text, radius - textWidth / 2, radius - textHeight, paint);
        }
        canvas.restore();
    }
}
