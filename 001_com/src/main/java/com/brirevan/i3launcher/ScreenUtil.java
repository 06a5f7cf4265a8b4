package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * 屏幕工具类
 */
public class ScreenUtil {
    /**
     * 检测屏幕是否在交互状态
     *
     * @param context 上下文对象
     * @return true 表示屏幕状态非灭屏
     */
    public static boolean isScreenInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 (KITKAT_WATCH); older releases only offer isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }
}
