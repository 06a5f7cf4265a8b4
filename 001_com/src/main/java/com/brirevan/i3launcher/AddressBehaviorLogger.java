/*
 * Sends one behavior event per call through BehaviorUtil.onEvent: leaving, showing or clicking an
 * address. Each event carries the given AOI id under the aoi_id key, and the three methods differ
 * only in the event key they pass.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

public class AddressBehaviorLogger {

    public static void sendAddressLeaveEvent(Context context, String aoiId) {
        // Capacity 1 fits the single entry each event carries.
        HashMap<String, String> otherInfo = new HashMap<>(1);
        otherInfo.put(LauncherConstants4.AOI_ID_KEY, aoiId);
        BehaviorUtil.onEvent(context, LauncherConstants4.ADDRESS_LEAVE_EVENT_KEY, otherInfo);
    }

    public static void sendAddressShowEvent(Context context, String aoiId) {
        HashMap<String, String> otherInfo = new HashMap<>(1);
        otherInfo.put(LauncherConstants4.AOI_ID_KEY, aoiId);
        BehaviorUtil.onEvent(context, LauncherConstants4.ADDRESS_SHOW_EVENT_KEY, otherInfo);
    }


    public static void sendAddressClickEvent(Context context, String aoiId) {
        HashMap<String, String> otherInfo = new HashMap<>(1);
        otherInfo.put(LauncherConstants4.AOI_ID_KEY, aoiId);
        BehaviorUtil.onEvent(context, LauncherConstants4.ADDRESS_CLICK_EVENT_KEY, otherInfo);
    }
}
