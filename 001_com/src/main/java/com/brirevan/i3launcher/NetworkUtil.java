package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.system.NetworkUtils;

/**
 * 打点用的网络类型：网络变化时（NetworkReceiver）更新，事件上报时读取
 */
public class NetworkUtil {

    private static final NetworkUtil INSTANCE = new NetworkUtil();

    private volatile String netWorkType = "UNKNOWN";

    public static NetworkUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 取当前网络类型（WIFI、2G、3G、4G、5G、UNKNOWN、NO）并记下
     */
    public static String getNetworkTag(Context context) {
        String tag = NetworkUtils.getNetworkType(context);
        INSTANCE.netWorkType = tag;
        return tag;
    }

    public String getNetWorkType() {
        return netWorkType;
    }
}
