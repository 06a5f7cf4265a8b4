/*
 * Draws a single filled white circle in the middle of the view, with its radius read from a
 * dimension resource on each draw. onSizeChanged stores the centre and onDraw uses it, so the
 * circle stays centred after any resize.
 */
package com.brirevan.ui.widget.animation.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.i3launcher.ResourceIds11;

/**
 * Description : 在视图中心绘制的白色圆
 */
class FadeCircleView extends View {
    private Context context;

    private int centerX, centerY;

    private Paint circlePaint;

    public FadeCircleView(Context context) {
        this(context, null);
    }

    public FadeCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadeCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initPaint();
        initState();
    }

    private void initState() {

    }

    private void initPaint() {
        circlePaint = new Paint();

        // Fully opaque white. The paint keeps its default fill style, so the circle is solid.
        circlePaint.setColor(Color.parseColor("#ffffffff"));
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // These are integer halves: a view 101 pixels wide gives a centre x of 50.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(centerX, centerY, getResources().getDimension(ResourceIds11.Dimen.dp_33), circlePaint);
    }
}
