/*
 * Sends two usage-count analytics events, snapshot use and watermark add, through
 * BehaviorUtil.onEvent. Each call builds a one-entry map whose key and value come from
 * BehaviorEventNames, so every call reports a single use.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.BehaviorEventNames.SnapShotEventNames;
import com.brirevan.i3launcher.BehaviorEventNames.WatermarkEventNames;

import java.util.HashMap;

/**
 * 功能：统计事件上报实现类
 */

public class BehaviorEventReporter {

    private static final String TAG = "BehaviorEvent";

    /**
     * 上报快照功能使用次数
     */
    public static void reportSnapShot(Context context) {
        // Only the snapshot report logs its event id and parameter; the watermark report logs a
        // fixed label.
        Logger.debug(TAG, "snapShotBehavior " + SnapShotEventNames.EVENT_SNAP_SHOT_USE_COUNT + " " +
                SnapShotEventNames.KEY_COUNT + " = " + SnapShotEventNames.COUNT_VALUE);
        // Capacity 1 matches the single count entry put below.
        HashMap<String, String> params = new HashMap<>(1);
        params.put(SnapShotEventNames.KEY_COUNT, SnapShotEventNames.COUNT_VALUE);
        BehaviorUtil.onEvent(context, SnapShotEventNames.EVENT_SNAP_SHOT_USE_COUNT, params);
    }

    /**
     * 上报添加水印功能使用次数
     */
    public static void reportAddWatermark(Context context) {
        Logger.debug(TAG, "addWatermarkBehavior");
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put(WatermarkEventNames.KEY_COUNT, WatermarkEventNames.COUNT_VALUE);
        BehaviorUtil.onEvent(context, WatermarkEventNames.EVENT_ADD_WATERMARK, params);
    }
}
