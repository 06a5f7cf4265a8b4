package com.brirevan.i3launcher;

import android.util.Log;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 行为采集的异常上报：未捕获异常作为一条行为事件交给大数据
 */
public class BehaviorCollectorErrorManager {

    private static final String TAG = "BehaviorCollectorError";

    private static final String EVENT_CRASH = "launcher_crash";

    private static final BehaviorCollectorErrorManager INSTANCE = new BehaviorCollectorErrorManager();

    public static BehaviorCollectorErrorManager getInstance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(3);
        params.put("exception", throwable.getClass().getName());
        params.put("message", String.valueOf(throwable.getMessage()));
        params.put("stack", Log.getStackTraceString(throwable));
        Logger.info(TAG, "report " + throwable);
        BehaviorUtil.recordEvent(AppContext.getApplication(), EVENT_CRASH, params);
    }
}
