/*
 * Implements SchoolGuardService by writing each received home Wi-Fi string into LocationPrefs
 * under the key homeWifi, replacing any earlier value without parsing it.
 */
package com.brirevan.initservice.other.guard.school;

import android.content.Context;

import com.brirevan.i3launcher.LocationPrefs;

/**
 * 接收更新家庭wifi消息
 */
public class SchoolGuardServiceImpl implements SchoolGuardService {

    private static final String TAG = "SchoolGuardServiceImpl";
    private Context mContext;
    public SchoolGuardServiceImpl(Context cxt) {
        this.mContext = cxt.getApplicationContext();
    }

    @Override
    public void updateHomeWiFi(String data) {
        LocationPrefs.saveString(mContext, "homeWifi", data);
    }
}
