/*
 * Wraps one GradientDrawable as an outlined button background: the constructor sets a 1dp stroke
 * in a color resource, 20dp corners and a 150 by 40dp rectangle, with no fill color. Setters
 * change that drawable and return it; dimensions are read as dp unless an isDp overload is passed
 * false, and stroke colors as resource ids.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class StrokeButtonBackground {
    private Context context;
    private GradientDrawable drawable;

    public StrokeButtonBackground(Context context) {
        this.context = context;
        drawable = new GradientDrawable();
        int strokeWidth = UiCommonUtil.dpToPx(context, 1);
        int width = UiCommonUtil.dpToPx(context, 150);
        int height = UiCommonUtil.dpToPx(context, 40);
        int cornerRadius = UiCommonUtil.dpToPx(context, 20);
        // Only the outline gets a color; the inside stays unfilled unless a caller sets a color on
        // the returned drawable.
        drawable.setStroke(strokeWidth,UiCommonUtil.getColor2(context, ResourceIds.ColorResources.color_55dd7b));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setSize(width, height);
    }

    public GradientDrawable getDrawable() {
        return drawable;
    }

    /**
     * 单位是 dp
     *
     * @param radius 圆角半径
     */
    public GradientDrawable setCornerRadius(float radius) {
        return setCornerRadius(radius, true);
    }

    public GradientDrawable setCornerRadius(float radius, boolean isDp) {
        float rad = isDp ? UiCommonUtil.dpToPx(context, radius) : radius;
        drawable.setCornerRadius(rad);
        return drawable;
    }

    public GradientDrawable setCornerRadii(float leftRadius, float rightRadius) {
        return setCornerRadii(leftRadius, rightRadius, true);
    }

    public GradientDrawable setCornerRadii(float leftRadius, float rightRadius, boolean isDp) {
        float leftRad = isDp ? UiCommonUtil.dpToPx(context, leftRadius) : leftRadius;
        float rightRad = isDp ? UiCommonUtil.dpToPx(context, rightRadius) : rightRadius;
        // Eight values in x/y pairs from the top-left corner clockwise, so left applies to both
        // left corners and right to both right corners.
        float[] rads = new float[]{leftRad, leftRad, rightRad, rightRad, rightRad, rightRad, leftRad, leftRad};
        drawable.setCornerRadii(rads);
        return drawable;
    }

    public GradientDrawable setCornerRadii(float[] radii) {
        return setCornerRadii(radii, true);
    }

    public GradientDrawable setCornerRadii(float[] radii, boolean isDp) {
        float[] rads = isDp ? UiCommonUtil.dpToPxArray(context, radii) : radii;
        drawable.setCornerRadii(rads);
        return drawable;
    }

    //单位是 dp
    public GradientDrawable setSize(int width, int height) {
        return setSize(width, height, true);
    }

    public GradientDrawable setSize(int width, int height, boolean isDp) {
        int w = isDp ? UiCommonUtil.dpToPx(context, width) : width;
        int h = isDp ? UiCommonUtil.dpToPx(context, height) : height;
        drawable.setSize(w, h);
        return drawable;
    }

    public GradientDrawable setShape(int shape) {
        // Passes any GradientDrawable shape constant through, e.g. OVAL, which ignores the corner
        // radius.
        drawable.setShape(shape);
        return drawable;
    }
    //画框宽度
    public GradientDrawable setStroke(int width, int colorResId) {
        return setStroke(width, colorResId, true);
    }

    public GradientDrawable setStroke(int width, int colorResId, boolean isDp) {
        // Each call replaces the previous stroke width and color.
        int border = isDp ? UiCommonUtil.dpToPx(context, width) : width;
        int strokeColor = UiCommonUtil.getColor2(context, colorResId);
        drawable.setStroke(border,strokeColor);
        return drawable;
    }


}
