package com.brirevan.httplib.bean;

import android.content.Context;

/**
 * 手表作为请求设备
 */
public class WatchInfo implements DeviceInfo {

    private final Context context;

    public WatchInfo(Context context) {
        this.context = context.getApplicationContext();
    }
}
