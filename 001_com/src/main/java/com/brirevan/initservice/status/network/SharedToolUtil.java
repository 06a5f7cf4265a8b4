/*
 * Keeps the last known network state in two places: as a comma-separated string persisted through
 * InitSharedTool, and as that string split into an array held by SaveInfoRunnable. The
 * five-argument overload builds the string and delegates to the one-argument form, which updates
 * the array first and then persists the string.
 */
package com.brirevan.initservice.status.network;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.status.network.connectivity.runnable.SaveInfoRunnable;

/**
 * 描述：记录网络变化的前提上，通过SharedTool保存，用来保证sharedTool中有一个较新的数据
 *
 */
public class SharedToolUtil {

    /**
     * 保存 网络状态
     *
     * @param context context
     * @param netStatus 网络状态
     *                  
     * @param currentGTime 本次网络状态产生时的global time
     * @param currentETime 本次网络状态产生时的elapsed time
     * @param connectedNetTag 当前wifi类型
     * @param netBreakReason 网络断开的type
     */
    public static void saveLastNetworkInfo(Context context, int netStatus, long currentGTime,
                                           long currentETime, int connectedNetTag, int netBreakReason) {

        // Fields are joined in a fixed order; for example, status 1, times 1000 and 500, tag 2 and
        // reason 0 give "1,1000,500,2,0".
        String netInfo = netStatus + "," + currentGTime + "," + currentETime + "," 
                + connectedNetTag + "," + netBreakReason;

        saveLastNetworkInfo(context, netInfo);
    }

    /**
     * 传进来直接保存
     */
    public static void saveLastNetworkInfo(Context context, String netInfo) {

        Logger.debug("SharedTool_Init", "saveLastNetworkInfo --> " + netInfo);

        // A null or empty string clears the in-memory array to null, but it is still handed to
        // InitSharedTool below.
        if (!TextUtils.isEmpty(netInfo)) {
            String[] array = netInfo.split(",");
            SaveInfoRunnable.saveLastInfoArray(array);
        } else {
            SaveInfoRunnable.saveLastInfoArray(null);
        }
        InitSharedTool.saveLastNetInfo(context, netInfo);
    }

}
