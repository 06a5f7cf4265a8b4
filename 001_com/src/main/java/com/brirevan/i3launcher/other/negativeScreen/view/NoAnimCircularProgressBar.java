/*
 * Draws a static ring progress indicator: a full background circle with an arc over it that starts
 * at twelve o'clock and runs clockwise in proportion to progress over max. Stroke width and both
 * colors are read once from the CircularProgressBar styleable attributes at construction, when the
 * two paints are built. setProgress and setMax only store the value and invalidate, so the new arc
 * appears on the next draw with no animation.
 */
package com.brirevan.i3launcher.other.negativeScreen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.i3launcher.R;

public class NoAnimCircularProgressBar extends View {

    private Paint backgroundPaint;

    private Paint progressPaint;

    private int progress = 0;

    private int max = 100;

    private int strokeWidth = 20;

    private int backgroundColor = 0xFFE0E0E0;

    private int progressColor = 0xFF3F51B5;


    public NoAnimCircularProgressBar(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public NoAnimCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public NoAnimCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Subtracting half the stroke keeps the stroked circle inside the view: a 200 by 160 view
        // with stroke 20 gives 160/2 - 10 = 70.
        int radius = Math.min(width, height) / 2 - strokeWidth / 2;

        // 画背景圆
        canvas.drawCircle(width / 2, height / 2, (float) radius, backgroundPaint);

        // 计算圆弧扫过的角度
        float sweepGle = (float) progress * 360 / max;

        // The sweep is progress * 360 / max computed in float, so progress 25 of max 100 gives 90
        // degrees, a quarter ring. The float-coordinate drawArc overload exists only from API 21,
        // so older versions go through a RectF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 画进度条的圆弧
            canvas.drawArc(width / 2 - radius, height / 2 - radius,
                    width / 2 + radius, height / 2 + radius, -90, sweepGle,
                    false, progressPaint);
        } else {
            RectF oval = new RectF(width / 2 - radius, height / 2 - radius,
                    width / 2 + radius, height / 2 + radius);
            canvas.drawArc(oval, -90, sweepGle, false, progressPaint);
        }
    }

    // 设置进度
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    // 设置进度最大值
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    private void initFromAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar);
            // Indices 0, 1 and 2 of the styleable array are read as background color, progress
            // color and stroke width; each falls back to the field default when the attribute is
            // absent.
            strokeWidth = a.getDimensionPixelSize(2, strokeWidth);
            backgroundColor = a.getColor(0, backgroundColor);
            progressColor = a.getColor(1, progressColor);
            a.recycle();
        }

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setAntiAlias(true);
        //设置圆弧两端的弧度为圆形
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }
}
