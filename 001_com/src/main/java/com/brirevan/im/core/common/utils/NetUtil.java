package com.brirevan.im.core.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * IM 使用的网络工具：网络类型、运营商，以及区分不同网络环境的网络标识 (networkTag)
 */
public class NetUtil {

    private static final String TAG_WIFI = "WIFI_";
    private static final String TAG_MOBILE = "MOBILE_";

    /** 中国移动的 MCC+MNC */
    private static final String[] CMCC_OPERATORS = {"46000", "46002", "46004", "46007", "46008", "46013"};
    private static final String[] CUCC_OPERATORS = {"46001", "46006", "46009"};
    private static final String[] CTCC_OPERATORS = {"46003", "46005", "46011"};

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnectToNet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前活动网络是否为 Wi-Fi（不要求已连上）
     */
    public static boolean isWifiNet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return "WIFI"、"2G"、"3G"、"4G"、"5G"、"MOBILE"（未知制式）或 "NONE"
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    private static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperator();
    }

    private static boolean startsWithAny(String value, String[] prefixes) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (String prefix : prefixes) {
            if (value.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return "CMCC"、"CUCC"、"CTCC"，无卡或其他运营商为 "UNKNOWN"
     */
    public static String getSIMType(Context context) {
        String operator = getSimOperator(context);
        if (startsWithAny(operator, CMCC_OPERATORS)) {
            return "CMCC";
        } else if (startsWithAny(operator, CUCC_OPERATORS)) {
            return "CUCC";
        } else if (startsWithAny(operator, CTCC_OPERATORS)) {
            return "CTCC";
        }
        return "UNKNOWN";
    }

    /**
     * 网络标识：Wi-Fi 为 "WIFI_" + SSID，移动网络为 "MOBILE_" + 运营商 MCC+MNC，无网络为 "NONE"。
     * 心跳探测结果按此标识分别保存。
     */
    public static String getNetworkTag(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
            String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
            return TAG_WIFI + (ssid == null ? "" : ssid.replace("\"", ""));
        }
        String operator = getSimOperator(context);
        return TAG_MOBILE + (operator == null ? "" : operator);
    }

    /**
     * 该网络标识是否为中国移动的移动网络
     */
    public static boolean isCmmcNet(Context context, String networkTag) {
        if (networkTag == null || !networkTag.startsWith(TAG_MOBILE)) {
            return false;
        }
        return startsWithAny(networkTag.substring(TAG_MOBILE.length()), CMCC_OPERATORS);
    }
}
