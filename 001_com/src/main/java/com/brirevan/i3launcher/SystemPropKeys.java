/*
 * Picks the system property key name for each setting by platform release: Android 8.0 (API 26)
 * and later use one name and earlier releases another, so callers ask here instead of hard-coding
 * either name.
 */
package com.brirevan.i3launcher;

import android.os.Build;

/**
 * 系统属性 key
 *
 */
public class SystemPropKeys {

    public static String getFromDownversionKey(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){//android 8.0
            return "persist.sys.system.from.downversion";
        }else{
            return "persist.sys.from.downversion";
        }
    }

    public static String getAppUpdatePermissionKey(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){//android 8.0
            return "persist.sys.appupdate.permission";
        }else{
            // Before O the key names the appstore permission instead.
            return "persist.sys.appstore.permission";
        }
    }

    public static String getPersonalCenterForbidKey(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){//android 8.0
            return "persist.sys.forbid.personal.center";
        }else{
            return "persist.sys.forbid.personal";
        }
    }
}
