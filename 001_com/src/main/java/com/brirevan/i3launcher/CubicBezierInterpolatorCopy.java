/*
 * Samples a cubic Bezier from (0,0) to (1,1) the same way as CubicBezierInterpolator: it steps t
 * in 1/4096 increments from currentIndex until x(t) reaches the input, then returns y(t). Here the
 * index never moves back on its own; it resets only when the output y exceeds 0.999. So if the
 * input falls below an earlier one, the first sample tried already satisfies x >= input, and the
 * earlier y is returned again.
 */
package com.brirevan.i3launcher;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * 贝塞尔曲线插值器实现
 */
public class CubicBezierInterpolatorCopy implements Interpolator {

    private static final int SAMPLE_COUNT = 4096;

    // 三阶贝塞尔曲线起点，终点坐标不需要去设置，默认为（0,0），（1,1）
    private final PointF startPoint = new PointF();
    private final PointF endPoint = new PointF();

    private int currentIndex = 0;

    public CubicBezierInterpolatorCopy(float cx1, float cy1, float cx2, float cy2) {
        startPoint.x = cx1;
        startPoint.y = cy1;
        endPoint.x = cx2;
        endPoint.y = cy2;
    }

    @Override
    public float getInterpolation(float input) {
        float t = input;
        // Starts from the remembered index; with no match the loop ends with t at 4095/4096.
        for (int i = currentIndex; i < SAMPLE_COUNT; i++) {
            t = i * 1.0f / SAMPLE_COUNT;
            double pxValue = bezierValue(t, 0, startPoint.x, endPoint.x, 1);
            if (pxValue >= input) {
                currentIndex = i;
                break;
            }
        }
        double y = bezierValue(t, 0, startPoint.y, endPoint.y, 1);
        // The reset depends on the output y, not the input. For example, a computed 0.9995 is
        // returned as 1, and the next call scans from t = 0.
        if (y > 0.999) {
            y = 1; // 接近终点时直接取1
            currentIndex = 0; // 重置变量
        }
        return (float) y;
    }

    /**
     * 贝塞尔曲线公式
     */
    public static double bezierValue(double t, double p0, double p1, double p2, double p3) {
        double rest = 1.0 - t;
        double tSquare = t * t;
        double restSquare = rest * rest;
        double result = (restSquare * rest * p0
                + restSquare * 3.0 * t * p1
                + rest * 3.0 * tSquare * p2
                + tSquare * t * p3);
        return result;
    }
}
