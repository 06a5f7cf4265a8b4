/*
 * Contract for WiFi collection, either by repeat count or by scene types, and for triggering a
 * position fix.
 */
package com.brirevan.initservice.serve;

import android.content.Context;

/**
 * 位置相关接口
 */
public interface IInitServiceLocation {
    /**
     * 根据时间定时收集WIFI
     */
    void collectWifiByTimes(Context context, int times, int time);

    void collectWifiBySences(Context context, int[] type, int time);

    void fixPositionLocation(Context context, int locate_type);

}
