/*
 * Wraps one GradientDrawable as a button background: the constructor sets a top-to-bottom
 * two-color gradient, 20dp corners and a 150 by 40dp size, and each setter changes that same
 * drawable and returns it. Size, radius and stroke setters read dp by default and convert through
 * UiCommonUtil.dpToPx with the stored context; the isDp overloads take raw pixels when passed
 * false. Color setters come in value and resource-id forms, the latter resolved through
 * UiCommonUtil.getColor2.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class SolidButtonBackground {
    private Context context;
    /**
     * Created once per wrapper; every setter returns this same object, so later setter calls also
     * change a background already handed out.
     */
    private GradientDrawable drawable;

    public SolidButtonBackground(Context context) {
        this.context = context;
        drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        int cornerRadius = UiCommonUtil.dpToPx(context, 20);
        int[] colors = new int[]{
                UiCommonUtil.getColor2(context, ResourceIds.ColorResources.color_55dd7b),
                UiCommonUtil.getColor2(context, ResourceIds.ColorResources.color_0ab158)};
        int width = UiCommonUtil.dpToPx(context, 150);
        int height = UiCommonUtil.dpToPx(context, 40);
        drawable.setColors(colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setSize(width, height);
    }

    public GradientDrawable getDrawable() {
        return drawable;
    }

    public GradientDrawable setOrientation(GradientDrawable.Orientation orientation) {
        drawable.setOrientation(orientation);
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
        // GradientDrawable reads eight values as x/y pairs for the top-left, top-right,
        // bottom-right and bottom-left corners, so left covers both left corners; e.g. (20, 0)
        // rounds only the left side.
        float[] rads = new float[]{leftRad, leftRad, rightRad, rightRad, rightRad, rightRad, leftRad, leftRad};
        drawable.setCornerRadii(rads);
        return drawable;
    }

    public GradientDrawable setCornerRadii(float[] radii) {
        return setCornerRadii(radii, true);
    }

    public GradientDrawable setCornerRadii(float[] radii, boolean isDp) {
        // The array must follow that same eight-value corner order.
        float[] rads = isDp ? UiCommonUtil.dpToPxArray(context, radii) : radii;
        drawable.setCornerRadii(rads);
        return drawable;
    }

    public GradientDrawable setGradientColorsRes(int startColorResId, int endColorResId) {
        return setGradientColors(UiCommonUtil.getColor2(context, startColorResId),
                UiCommonUtil.getColor2(context, endColorResId));
    }

    public GradientDrawable setGradientColors(int startColor, int endColor) {
        drawable.setColors(new int[]{startColor, endColor});
        return drawable;
    }

    public GradientDrawable setColorRes(int colorResId) {
        return setColor(UiCommonUtil.getColor2(context, colorResId));
    }

    public GradientDrawable setColor(int color) {
        // A single color replaces the gradient colors on the drawable; setGradientColors puts a
        // gradient back.
        drawable.setColor(color);
        return drawable;
    }

    public GradientDrawable setGradientColorsRes(int[] colorResIds) {
        return setGradientColors(UiCommonUtil.getColors(context, colorResIds));
    }

    public GradientDrawable setGradientColors(int[] colors) {
        // A one-element array uses that color for both ends; an empty array fails at colors[0].
        return setGradientColors(colors[0], colors.length >= 2 ? colors[1] : colors[0]);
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

    public GradientDrawable setRectangleShape(int shape) {
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public GradientDrawable setStroke(int width, int colorResId) {
        // The second argument is a color resource id, not a color value, and the width is in dp.
        return setStroke(width, colorResId, true);
    }

    public GradientDrawable setStroke(int width, int colorResId, boolean isDp) {
        int border = isDp ? UiCommonUtil.dpToPx(context, width) : width;
        int strokeColor = UiCommonUtil.getColor2(context, colorResId);
        drawable.setStroke(border, strokeColor);
        return drawable;
    }


}
