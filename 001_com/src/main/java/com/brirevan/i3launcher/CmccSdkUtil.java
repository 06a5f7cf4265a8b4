/*
 * Initializes MTSdk at most once, using a system property as the done-marker. initMtSdk first
 * checks that property. If it is unset, initMtSdk reads the device and subscriber IDs from
 * TelephonyManager, calls MTSdk.init, and then writes the current uptime into the property through
 * recordMtSdkInitTime.
 */
package com.brirevan.i3launcher;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.richinfo.mt.MTSdk;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * Desc: 中国移动 SDK 工具
 *
 */
public class CmccSdkUtil {

    private static final String TAG = "CmccUtil";

    private static final String MTSDK_INIT_TIME_KEY = "log.tag.mtsdk.initTime";

    /**
     * 初始化MT SDK 模块
     *
     * @param application application
     * @return true 初始化成功 or false
     */
    public static boolean initMtSdk(Application application) {
        //只初始化一次
        if (isMtSdkInitialized()) {
            Logger.d(TAG, "MTSdk 之前已初始化过，return !");
            // Returns true without reading the IDs again, so callers cannot tell a skipped init
            // from a fresh one.
            return true;
        }

        TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String imei = tm.getDeviceId();
            String imsi = tm.getSubscriberId();
            Logger.d(TAG, "imei = " + imei + " , imsi = " + imsi);
            MTSdk.init(application, imei, null, imsi, "YOUR_MT_APP_ID");
            //记录初始化时间
            recordMtSdkInitTime();
            return true;
        }
        // Reached only when the telephony service is unavailable; nothing is recorded, so the next
        // call tries again.
        return false;
    }

    /**
     * 判断MT SDK 模块是否已经被初始化
     *
     * @return true 已初始化 or false 未初始化
     */
    public static boolean isMtSdkInitialized() {
        String lastPropertyValue = SystemProperties.get(MTSDK_INIT_TIME_KEY, "");
        Logger.d(TAG, MTSDK_INIT_TIME_KEY + " 上次 初始化时间 = " + lastPropertyValue);
        // An unset property reads as the empty default, so any recorded value counts as
        // initialized.
        return !TextUtils.isEmpty(lastPropertyValue);
    }

    /**
     * 记录 MTSdk 初始化时间
     */
    public static void recordMtSdkInitTime() {
        // Uptime in milliseconds, stored as a decimal string; later checks only test whether it is
        // non-empty.
        String currentTime = "" + SystemClock.elapsedRealtime();
        Logger.d(TAG, MTSDK_INIT_TIME_KEY + " 本次 初始化时间 = " + currentTime);
        SystemProperties.set(MTSDK_INIT_TIME_KEY, currentTime);
    }

}
