package com.brirevan.i3launcher;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

/**
 * StoreHouseHeader 的一条线段：以中点 position 为原点画线；作为 Animation 播放时透明度从 from 变到 to，
 * 下拉时水平偏移 translateX 用于飞入效果
 */
public class StoreHousePiece extends Animation {

    private static final Random RANDOM = new Random();

    public PointF position;
    public float translateX;

    private final PointF start;
    private final PointF end;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fromAlpha = 1.0f;
    private float toAlpha = 0.4f;

    public StoreHousePiece(int index, PointF start, PointF end, int color, int lineWidth) {
        position = new PointF((start.x + end.x) / 2, (start.y + end.y) / 2);
        this.start = new PointF(start.x - position.x, start.y - position.y);
        this.end = new PointF(end.x - position.x, end.y - position.y);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setStrokeColor(color);
        setFillColor(lineWidth);
    }

    /**
     * 线宽（像素）
     */
    public void setFillColor(int lineWidth) {
        paint.setStrokeWidth(lineWidth);
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
    }

    /**
     * 重新随机水平偏移，范围 [-range, range]
     */
    public void setStrokeWidth(int range) {
        translateX = range <= 0 ? 0 : RANDOM.nextInt(2 * range + 1) - range;
    }

    /**
     * 以 from → to 的透明度开始一次动画
     */
    public void setScaleRange(float from, float to) {
        fromAlpha = from;
        toAlpha = to;
        super.start();
    }

    public void setAlpha(float alpha) {
        paint.setAlpha((int) (alpha * 255));
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        setAlpha(fromAlpha + (toAlpha - fromAlpha) * interpolatedTime);
    }

    public void draw(Canvas canvas) {
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);
    }
}
