package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * Material 风格的圆形进度（带箭头），在 40dp 的圆内居中绘制
 */
public class MaterialProgressDrawable extends CircularProgressDrawable {

    private static final int CIRCLE_DIAMETER_DP = 40;

    private final int diameter;

    public MaterialProgressDrawable(Context context, View parent) {
        super(context);
        setStyle(DEFAULT);
        diameter = (int) (CIRCLE_DIAMETER_DP * context.getResources().getDisplayMetrics().density);
    }

    public void showArrow(boolean show) {
        setArrowEnabled(show);
    }

    /**
     * 圆环的旋转，单位为圈
     */
    public void setRotation(float rotation) {
        setProgressRotation(rotation);
    }

    @Override
    public int getIntrinsicWidth() {
        return diameter;
    }

    @Override
    public int getIntrinsicHeight() {
        return diameter;
    }
}
