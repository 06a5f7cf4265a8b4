package com.brirevan.i3launcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.brirevan.im.core.common.utils.NetUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络检测用的本机网络信息：联网类型、移动网络制式、运营商、Wi-Fi 信号、本机 IP、漫游
 */
public class NetInfoUtil {

    private static final String TAG = "NetInfoUtil";
    private static final int WIFI_LEVELS = 5;
    private static final String[] WIFI_LEVEL_VALUES = {"无信号", "弱", "较弱", "一般", "较强", "强"};

    /**
     * @return 当前联网类型："WIFI"、"MOBILE" 等，未联网为 "NONE"
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /**
     * @return 移动网络制式："2G"、"3G"、"4G"、"5G"，非移动网络时为当前联网类型
     */
    public static String getMobileType(Context context) {
        return NetUtil.getNetworkType(context);
    }

    /**
     * @return 运营商数字（MCC+MNC）
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperator();
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static int getWifiRssi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? Integer.MIN_VALUE : info.getRssi();
    }

    /**
     * @return 信号等级 0..4，无 Wi-Fi 时为 -1
     */
    public static int getWifiLevel(int rssi) {
        if (rssi == Integer.MIN_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(rssi, WIFI_LEVELS);
    }

    public static String getWifiLevelValue(int level) {
        return WIFI_LEVEL_VALUES[Math.max(0, Math.min(level + 1, WIFI_LEVEL_VALUES.length - 1))];
    }

    /**
     * @return 本机 IPv4 地址，没有时为空串
     */
    public static String getIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getIp error", e);
        }
        return "";
    }

    public static boolean isRoaming(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isNetworkRoaming();
    }
}
