package com.brirevan.utils.system;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具：连接状态、网络制式、飞行模式、移动数据、首选网络
 */
public class NetworkUtils {

    private static final String PREFERRED_NETWORK_MODE = "preferred_network_mode";
    private static final String VOLTE_ENABLED = "volte_vt_enabled";

    /**
     * 首选网络（RIL 取值）
     */
    private static final int RIL_MODE_WCDMA_PREF = 0;
    private static final int RIL_MODE_GSM_ONLY = 1;
    private static final int RIL_MODE_LTE_GSM_WCDMA = 9;

    /**
     * 网络制式
     */
    public enum NetworkTypeInt {
        NETWORK_NO(-1),
        NETWORK_UNKNOWN(0),
        NETWORK_WIFI(1),
        NETWORK_2G(2),
        NETWORK_3G(3),
        NETWORK_4G(4),
        NETWORK_5G(5);

        public final int Type;

        NetworkTypeInt(int type) {
            Type = type;
        }
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean is4GConnected(Context context) {
        return isMobileNetworkConnected(context)
                && getNetworkStandardInt(context) == NetworkTypeInt.NETWORK_4G.Type;
    }

    /**
     * 是否插入可用 SIM 卡
     */
    public static boolean isSimCardAvailable(Context context) {
        TelephonyManager tm = telephony(context);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 当前网络制式，取值见 NetworkTypeInt
     */
    public static int getNetworkStandardInt(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkTypeInt.NETWORK_NO.Type;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkTypeInt.NETWORK_WIFI.Type;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkTypeInt.NETWORK_UNKNOWN.Type;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkTypeInt.NETWORK_2G.Type;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkTypeInt.NETWORK_3G.Type;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkTypeInt.NETWORK_4G.Type;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkTypeInt.NETWORK_5G.Type;
            default:
                return NetworkTypeInt.NETWORK_UNKNOWN.Type;
        }
    }

    /**
     * 移动网络的数据网络类型（TelephonyManager.NETWORK_TYPE_*）
     */
    public static int getNetworkStandard(Context context) {
        NetworkInfo info = activeInfo(context);
        return info == null || info.getType() != ConnectivityManager.TYPE_MOBILE
                ? TelephonyManager.NETWORK_TYPE_UNKNOWN : info.getSubtype();
    }

    /**
     * 网络类型名：WIFI、2G、3G、4G、5G、UNKNOWN、NO
     */
    public static String getNetworkType(Context context) {
        int type = getNetworkStandardInt(context);
        for (NetworkTypeInt value : NetworkTypeInt.values()) {
            if (value.Type == type) {
                return value.name().substring("NETWORK_".length());
            }
        }
        return NetworkTypeInt.NETWORK_UNKNOWN.name().substring("NETWORK_".length());
    }

    /**
     * 当前连接的描述，如 "WIFI"、"MOBILE LTE"，无网络时为空串
     */
    public static String getNetworkInfo(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        String sub = info.getSubtypeName();
        return sub == null || sub.isEmpty() ? info.getTypeName() : info.getTypeName() + " " + sub;
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static void setAirplaneMode(Context context, boolean enable) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", enable);
        context.sendBroadcast(intent);
    }

    public static boolean getMobileDataEnabled(Context context) {
        TelephonyManager tm = telephony(context);
        return tm != null && tm.isDataEnabled();
    }

    public static boolean isMobileDataEnabled(Context context) {
        return getMobileDataEnabled(context);
    }

    public static void setMobileDataEnabled(Context context, boolean enable) {
        TelephonyManager tm = telephony(context);
        if (tm != null) {
            tm.setDataEnabled(enable);
        }
    }

    public static boolean isVltEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), VOLTE_ENABLED, 0) == 1;
    }

    public static void setVltEnabled(Context context, boolean enable) {
        Settings.Global.putInt(context.getContentResolver(), VOLTE_ENABLED, enable ? 1 : 0);
    }

    /**
     * 设置联网模式：0 4G，1 3G/2G，2 2G
     */
    public static boolean setNetworkMode(Context context, Integer mode) {
        if (mode == null) {
            return false;
        }
        int rilMode;
        switch (mode) {
            case 0:
                rilMode = RIL_MODE_LTE_GSM_WCDMA;
                break;
            case 1:
                rilMode = RIL_MODE_WCDMA_PREF;
                break;
            case 2:
                rilMode = RIL_MODE_GSM_ONLY;
                break;
            default:
                return false;
        }
        return setPreferredNetworkType(context, rilMode);
    }

    public static boolean setPreferredNetworkType(Context context, int networkType) {
        return Settings.Global.putInt(context.getContentResolver(), PREFERRED_NETWORK_MODE, networkType);
    }

    public static int getCurrentNetworkMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), PREFERRED_NETWORK_MODE, RIL_MODE_LTE_GSM_WCDMA);
    }
}
