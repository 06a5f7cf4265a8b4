package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * 应用使用统计的下一次统计时间（DbManager.saveUsage 开新记录时写入）
 */
public class UsageSync {

    private static final String KEY_TRIGGER_TIME = "usage_sync_trigger_time";

    public static void setTriggerTime(Context context, long triggerTime) {
        SharedManager.getInstance(context).saveLong(KEY_TRIGGER_TIME, triggerTime);
    }
}
