/*
 * Throttles system-behavior uploads. Nothing runs in the first 10 minutes after boot. The first
 * call after that with the boot flag set uploads at once. Later calls upload only when at least an
 * hour of uptime has passed since the last recorded collection.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.utils.storage.SharedManager;

/**
 * 系统事件收集器
 *
 */
public class SystemEventCollector {

    private static final String SYSTEM_EVENT_COLLECT_TIME = "system_event_collect_time";

    /**
     * 按照事件规则收集系统事件
     */
    public static void collect(final Context context) {
        // Uptime is captured before posting to the main thread, so the checks use the call time,
        // not the run time.
        final long nowTime = SystemClock.elapsedRealtime();
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // 开机超过10分钟才采集
                if (nowTime > 600000) {
                    //开机后首次主动上报一次
                    if (SharedManager.getInstance(context).getBoolean("BootUpFlag", false)) {
                        //设置收集时间
                        SharedManager.getInstance(context).saveLong(SYSTEM_EVENT_COLLECT_TIME, nowTime);
                        //设置标记为false
                        SharedManager.getInstance(context).saveBoolean("BootUpFlag", false);
                        // Clearing the flag before uploading moves every later call onto the
                        // hourly rule.
                        SystemBehaviorReporter.asyncUploadSystemBehavior(context);
                    } else {
                        //距上次采集满1小时
                        long collectTime = SharedManager.getInstance(context).getLong(SYSTEM_EVENT_COLLECT_TIME, 0);
                        // For example, with the last collection at 700,000 ms of uptime, a call at
                        // 4,300,000 ms is exactly 3,600,000 ms later and uploads.
                        if ((nowTime - collectTime) >= 60 * 60 * 1000) {
                            //设置收集时间
                            SharedManager.getInstance(context).saveLong(SYSTEM_EVENT_COLLECT_TIME, nowTime);
                            SystemBehaviorReporter.asyncUploadSystemBehavior(context);
                        }
                    }
                }
            }
        });

    }

}
