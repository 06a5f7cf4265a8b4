/*
 * Reports earthquake alert timing to BehaviorUtil under one tag. logEvent stamps an event with the
 * current time and the push id and update count, and drops a repeated IM receive for the same
 * pair. logTime reports a duration, and logMissedEarthquake reports an info object's string form.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.keyguard.earthquake.data.EarthquakeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 地震预警记录耗时用
 *
 */
public class EarthquakeBehavior {
    /**
     * Last id/update pair seen. Every call shares it; it starts at 0 and lives only in memory.
     */
    private static int lastEventId;
    private static int lastUpdates;
    private static final String BEHAVIOR_TAG = "EarthquakeTime";

    public static final String EVENT_GET_LOCATION = "get_location";
    public static final String EVENT_IM_RECEIVE = "Earthquake_IM_receive";
    public static final String EVENT_UI_CREATED = "Earthquake_UI_created";
    public static final String EVENT_UPDATE_LOCATION_DB = "update_location_db";



    /**
     * 记录事件
     *
     * @param context  Context
     * @param event    事件名称,如EVENT_UI_CREATED
     * @param eventID  IM推送的earthquakeId
     * @param updates  IM推送的updates
     */
    public static void logEvent(Context context, String event, int eventID, int updates) {
        long timeStamp = System.currentTimeMillis();
        // Only an IM receive that matches the stored pair is dropped. Example: IM receive (5,1) is
        // reported and stored, UI created (5,1) is reported, then a second IM receive (5,1)
        // returns here. Database update events, logged with INVALID_ID, are reported but leave the
        // stored pair as it was.
        if (!EarthquakeBehavior.EVENT_IM_RECEIVE.equals(event) || lastEventId != eventID || lastUpdates != updates) {
            if (!EarthquakeBehavior.EVENT_UPDATE_LOCATION_DB.equals(event)) {
                lastEventId = eventID;
                lastUpdates = updates;
            }
        } else {
            return;
        }

        HashMap<String,String> valueHashMap = new HashMap<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String sdf = dateFormat.format(new Date(timeStamp));
        valueHashMap.put("eventId", String.valueOf(eventID));
        valueHashMap.put("updates", String.valueOf(updates));
        // The event name is the key and the formatted time is its value.
        valueHashMap.put(event, sdf);
        BehaviorUtil.reportEvent(context, BEHAVIOR_TAG, valueHashMap);
    }

    /**
     * 记录耗时
     *
     * @param context  Context
     * @param event    事件名称,如EVENT_UI_CREATED
     * @param time     耗时
     */
    public static void logTime(Context context, String event, long time) {
        HashMap<String,String> valueHashMap = new HashMap<>();
        valueHashMap.put(event, String.valueOf(time));
        BehaviorUtil.reportEvent(context, BEHAVIOR_TAG, valueHashMap);
    }

    /**
     * 记录漏播事件
     * @param context Context
     * @param earthquakeInfo 漏播信息
     */
    public static void logMissedEarthquake(Context context, EarthquakeInfo earthquakeInfo) {
        HashMap<String,String> valueHashMap = new HashMap<>();
        valueHashMap.put("missEarthquake", earthquakeInfo.toString());
        BehaviorUtil.reportEvent(context, BEHAVIOR_TAG, valueHashMap);
    }
}
