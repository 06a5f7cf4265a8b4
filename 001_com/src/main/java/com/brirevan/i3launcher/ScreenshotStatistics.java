package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 截屏埋点：截屏提示确认、截屏分享页的按钮点击、存储空间不足；都记在 "Launcher" 分类下
 */
public class ScreenshotStatistics {

    /**
     * 截屏提示弹窗点击确认
     */
    public static void onTipConfirm(Context context) {
        BehaviorUtil.recordEvent(context, "launcher_screenshot_tip_confirm", "Launcher", null, null);
    }

    /**
     * 截屏分享页点击：save、share 或 cancel
     */
    public static void onClickEvent(Context context, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        BehaviorUtil.recordEvent(context, "launcher_screenshot_click", "Launcher", null, map);
    }

    /**
     * 保存截屏时存储空间不足
     */
    public static void onStorageNotEnough(Context context) {
        BehaviorUtil.recordEvent(context, "launcher_screenshot_storage_not_enough", "Launcher", null, null);
    }
}
