package com.brirevan.i3launcher;

import android.content.Context;

/**
 * Pure delegate to DensityUtils. It shares the same cached metrics and the same rounding, so its
 * results always match DensityUtils.
 */
public class DisplayHelper {
    /**
     * 获得屏幕密度因子
     */
    public static float getDensity(Context context) {
        return DensityUtils.getDensity(context);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        return DensityUtils.dpToPx(context, dpValue);
    }

    public static float dpToPixelsFloat(Context context, float dpValue) {
        return DensityUtils.dpToPixelsFloat(context, dpValue);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        return DensityUtils.pxToDp(context, pxValue);
    }

    /**
     * 根据手机的分辨率从 sp(字体大小) 的单位 转成为 pxValue
     */
    public static int spToPx(Context context, float spValue) {
        return DensityUtils.spToPx(context, spValue);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp(字体大小)
     */
    public static int pxToSp(Context context, float pxValue) {
        return DensityUtils.pxToSp(context, pxValue);
    }
}
