/*
 * Converts between dp, sp and pixel units using the screen's display metrics. Most conversions go
 * through one static DisplayMetrics that is filled from the first context given and then kept for
 * the life of the process. The one dpToPx overload without a context and pxToSp do not use that
 * cache.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtils {

    /**
     * Filled on the first getMetrics call and never refreshed, so later contexts do not change it.
     */
    private static DisplayMetrics metrics;

    /**
     * 获得屏幕密度因子
     */
    public static float getDensity(Context context) {
        return getMetrics(context).density;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        // Multiplies by density, then truncates; at density 2.75, 10 dp gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getMetrics(context));
    }

    /**
     * 按系统屏幕密度从 dp 转成 px，不需上下文
     */
    public static float dpToPx(float dpValue) {
        // Uses the system resources' metrics instead of the cached ones, and returns the unrounded
        // float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    public static float dpToPixelsFloat(Context context, float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getMetrics(context));
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        float scale = getDensity(context);
        // Truncates rather than rounds; at density 2.0, 15 px gives 7.
        return (int) (pxValue / scale);
    }

    /**
     * 根据手机的分辨率从 sp(字体大小) 的单位 转成为 pxValue
     */
    public static int spToPx(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,getMetrics(context));
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp(字体大小)
     */
    public static int pxToSp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Reads scaledDensity from the given context each call, and adds 0.5 to round to nearest;
        // at 2.0, 15 px gives 8.
        return (int) (pxValue / fontScale + 0.5f);
    }

    private static DisplayMetrics getMetrics(Context context) {
        // Once set, the cached metrics are returned even if the context passed now differs.
        if (null != metrics) {
            return metrics;
        }
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return metrics;
    }
}
