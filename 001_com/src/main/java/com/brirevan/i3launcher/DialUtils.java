/*
 * Asks the dial store provider how many dials are stored against its limit and gates an action on
 * that count: checkDialMax runs the callback when there is room or the count is unknown, and
 * otherwise can open the full-store screen.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

/**
 * <p>表盘占用数据工具类
 */

public class DialUtils {
    private static final String TAG = "DialUtils";
    /**表盘库数据提供*/
    private static final String AUTHORITY_DIAL_STORE = "com.brirevan.theme.dialstore.provider";
    private static final String EXTRA_CUR_DIAL_COUNT = "extra_cur_dial_count";
    private static final String EXTRA_MAX_DIAL_COUNT = "extra_max_dial_count";
    public static final String ACTION_DIAL_EXCEED = "com.brirevan.theme.action.dial_exceed";

    /**
     * 查询表盘库占用情况
     *
     * @return Pair，可能为null，左边为当前存储的表盘数量，右边为最大表盘数量
     */
    public static Pair<Integer, Integer> queryDialCounts(Context context) {
        Pair<Integer, Integer> pair = null;
        try {
            Uri uri = Uri.parse("content://" + AUTHORITY_DIAL_STORE);
            // Calls the provider's custom method with this package name as the argument; any
            // exception, such as a missing provider, is logged and yields null.
            Bundle bundle = context.getContentResolver().call(uri, ACTION_DIAL_EXCEED, context.getPackageName(), null);
            if (bundle != null) {
                // Keys absent from the bundle read as 0.
                int current = bundle.getInt(EXTRA_CUR_DIAL_COUNT);
                int max = bundle.getInt(EXTRA_MAX_DIAL_COUNT);
                pair = new Pair<>(current, max);
            }
        } catch (Exception e) {
            Logger.error(TAG, "checkIsDialMax,error = " + e);
        }
        return pair;
    }

    /**
     * 检查表盘是否已满，未满可进行回调
     *
     * @param callback        允许下载的回调
     * @param launchOnExceeds 是否在发现表盘超标后直接跳转到表盘占满界面
     */
    public static void checkDialMax(Context context, DialCheckCallback callback, Boolean launchOnExceeds) {
        Pair<Integer, Integer> dialCounts = queryDialCounts(context);
        // Unknown counts allow the action; otherwise 3 of 10 is available, while 10 of 10, or 0 of
        // 0 from a bundle without the keys, goes to the else branch.
        if (dialCounts == null || dialCounts.first < dialCounts.second) {
            callback.onDialAvailable();
        } else if (launchOnExceeds) {
            AiPaintingLauncher.launchDialExceed(context);
        }
    }

    public interface DialCheckCallback {
        /**
         * 检查表盘数量未超标的回调
         */
        void onDialAvailable();
    }
}
