package com.brirevan.i3launcher;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 下拉刷新头部用的屏幕密度与宽度缓存：init 之后按 dp 换算像素
 */
public class DensityUtil2 {

    public static int screenWidth;
    private static float density = 1f;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
    }

    public static int dp(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
