/*
 * Holds delay, key and action constants for traffic management and reports whether the traffic
 * feature switch is on.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * Description : 流量管理功能开关
 */
public class TrafficFeatureSwitch {
    public static final long LONG_DELAY_MS = 5000;
    public static final long SHORT_DELAY_MS = 2000;

    public static final String KEY_IP = "ip_key";
    public static final String KEY_IS_CLICK_CLOSE_BTN = "isClickCloseBtn";
    public static final String ACTION_IP_FIREWALL = "com.qualcomm.qcrilmsgtunnel.IP_FIREWALL_ACTION";

    public static boolean isTrafficSwitchOn(Context context) {
        // Queries FeatureSwitch2 with a fixed feature id, passing false as the default.
        return FeatureSwitch2.isFeatureEnabled(context,2613, false);
    }
}
