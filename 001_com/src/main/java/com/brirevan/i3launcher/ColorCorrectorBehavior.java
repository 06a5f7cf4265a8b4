/*
 * Builds a small key-value map describing the color-correction switch and reports it through
 * BehaviorUtil under a single event ID.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 颜色校正埋点
 */
public class ColorCorrectorBehavior {

    private static final String TAG    = "ColorCorrectorBehavior";
    /**
     * 埋点的事件ID
     */
    private static final String EVENT_ID = "color_corrector_info";

    /**
     * 颜色校正状态，“1”为打开，“2”为关闭
     */
    private static final String KEY_STATE     = "state";
    /**
     * 颜色校正方式
     */
    private static final String KEY_TYPE = "type";

    private static final String STATE_OPEN = "1";
    private static final String STATE_CLOSE = "2";

    /**
     *颜色校正埋点
     * @param context 上下文
     * @param isOpen 颜色校正开关状态，true、打开，false、关闭
     * @param type 颜色校正方式，仅在打开时上报
     */
    public static void report(Context context, boolean isOpen, String type) {
        Logger.debug(TAG, "behaviorColorCorrector, isOpen = " + isOpen + " type = " + type);
        // Capacity 2 covers both keys, though a closed switch fills only one.
        HashMap<String, String> map = new HashMap<>(2);
        map.put(KEY_STATE, isOpen ? STATE_OPEN : STATE_CLOSE);
        // When closed, the type argument is ignored entirely; e.g. report(ctx, false, "x") sends
        // only state = "2", while report(ctx, true, "x") sends state = "1" and type = "x".
        if(isOpen) {
            map.put(KEY_TYPE, type);
        }
        BehaviorUtil.reportEvent(context, EVENT_ID, map);
    }
}
