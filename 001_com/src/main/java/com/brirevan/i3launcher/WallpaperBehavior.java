/*
 * Records three analytics events through BehaviorUtil.onEvent. Each event is a string map under a
 * fixed event id, and each is sent with the application context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.clockwidget.data.HundredStatus;
import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

public class WallpaperBehavior {

    private static final String TAG = "WallpaperMonitorBehavior";

    public static void logHundredDialDuration(Context context, HundredStatus status) {
        // Expects useTime to hold the start time in milliseconds and overwrites it in place with
        // the elapsed time. For example, a start of 1000 with now at 61000 leaves 60000, so the
        // passed status no longer holds its start time after this call.
        status.setUseTime(System.currentTimeMillis() - status.getUseTime());
        Logger.debug(TAG, "hundred change = " + status);
        HashMap<String, String> map = new HashMap<>();
        map.put("sourceName", status.getSourceName());
        map.put("imageId", status.getImageId());
        // The elapsed milliseconds go in as a decimal string.
        map.put("duration", String.valueOf(status.getUseTime()));
        BehaviorUtil.onEvent(context.getApplicationContext(), "launcher_hundred_dial_duration", map);
    }

    public static void logHundredDialUsing(Context context, String sourceName, String imageId) {
        Logger.debug(TAG, sourceName + " using hundred = " + imageId);
        HashMap<String, String> map = new HashMap<>();
        map.put("sourceName", sourceName);
        map.put("imageId", imageId);
        BehaviorUtil.onEvent(context.getApplicationContext(), "launcher_hundred_dial_using", map);
    }

    public static void logTodayFortuneClick(Context context, String id, String time) {
        Logger.debug(TAG, "clickTodayFortuneEvent ");
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", id);
        map.put("time", time);
        BehaviorUtil.onEvent(context.getApplicationContext(), "launcher_launcher_today_fortune", map);
    }

}
