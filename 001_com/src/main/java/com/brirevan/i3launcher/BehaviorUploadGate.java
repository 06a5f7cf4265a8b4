/*
 * Decides whether an upload may run on the current connection, using a network type code and
 * connection state from NetworkUtils plus two config flags; canUploadBehavior is the entry point
 * and the other two public methods simply pass through.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.system.NetworkUtils;

public class BehaviorUploadGate {
    private static final String TAG = BehaviorUploadGate.class.getName();

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkStandardInt(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean canUploadBehavior(Context context) {
        int networkType = getNetworkType(context);
        // Type codes -1 and 5 are refused outright, before any config flag is read.
        if (networkType == -1 || networkType == 5) {
            Logger.warning(TAG, "02040401");
            return false;
        }
        if (!ConfigManager.getConfig().allow2gUpload && networkType == 2) {
            Logger.debug(TAG, "Network is 2G, don't behavior upload.");
            return false;
        }
        boolean isWifi = NetworkUtils.isWifiConnected(context);
        if (isWifi) {
            return true;
        }
        // Off Wi-Fi, a connected mobile network is still required even when onlyWifiUpload is
        // false.
        return !(ConfigManager.getConfig().onlyWifiUpload) && NetworkUtils.isMobileNetworkConnected(context);
    }

    private BehaviorUploadGate() {
    }
}
