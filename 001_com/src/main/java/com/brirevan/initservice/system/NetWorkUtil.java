/*
 * Mobile-network helpers covering the data switch, Wi-Fi and connectivity checks, VoLTE and IMS
 * status, and the network mode. Most calls delegate to NetworkUtils or TelephonyManagerEx. On
 * China Telecom devices, feature switches override the caller: with 132 on, network-mode requests
 * become NETWORK_MODE_4G, and with 133 on, VoLTE is always set on. Mobile data is not re-enabled
 * when a system property marks it as switched off by hand.
 */
package com.brirevan.initservice.system;

import android.content.Context;

import com.brirevan.i3launcher.FeatureSwitch3;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.i3launcher.common.util.TypeUtil;
import com.brirevan.ultraframework.telephony.TelephonyManagerEx;
import com.brirevan.utils.system.NetworkUtils;

public class NetWorkUtil {

    /**
     * 3G/2G网络
     */
    public static final int NETWORK_MODE_3_2G = 1; //GSM_WCDMA (3/2G preferred)
    /**
     * 2G网络
     */
    public static final int NETWORK_MODE_2G                             = 2;	// 2G
    private static final String PREFERRED_NETWORK_MODE = "preferred_network_mode";
    private static final int NETWORK_MODE_GSM_ONLY = 1;
    private static final int NETWORK_MODE_CDMA_NO_EVDO = 5;// CDMA without EVDO
    private static final int NETWORK_MODE_TD_SCDMA_LTE_CDMA_EVDO_GSM_WCDMA = 22;  // TDSCDMA, LTE, CDMA, EVDO, GSM, WCDMA
    private static final int NETWORK_MODE_TD_SCDMA_CDMA_EVDO_GSM_WCDMA = 21;  // TDSCDMA, CDMA, EVDO, GSM, WCDMA
    /**
     * 4G网络
     */
    public static final int NETWORK_MODE_4G = 0;    // 4G

    private static final String TAG = "NetWorkUtil";

    /**
     * 获取手机网络数据开关状态
     */
    public static boolean getMobileDataEnabled(Context context) {
        // Reads through NetworkUtils, while isMobileDataEnabled asks TelephonyManagerEx. The two
        // take separate paths.
        return NetworkUtils.getMobileDataEnabled(context);
    }

    /**
     * 判断wifi 是否连接
     *
     * @return 当前wifi的连接状态
     */
    public static boolean isWifiConnect(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    /**
     * Volte是否打开
     */
    public static boolean isVolteEnable(Context context) {
        return TelephonyManagerEx.getInstance(context).isVolteAvailable();
    }

    /**
     * 是否已经注册进Ims网络
     */
    public static boolean isImsRegistered(Context context) {
        return TelephonyManagerEx.getInstance(context).isImsRegistered();
    }

    public static void setVltEnabled(Context context, boolean enable) {
        // Example: enable=false on a China Telecom device with switch 133 on still writes true.
        // Otherwise the requested value is passed through.
        boolean isChinaTelcom = TypeUtil.isChinaTelecom(context);
        // 133: 电信强制开启volte的功能开关
        boolean forceChinaTelecomVolte = FeatureSwitch3.isFeatureEnabled(133);
        Logger.debug(TAG,
                "setVltEnabled:isChinaTelecom=" + isChinaTelcom + ",forceChinaTelecomVolte=" + forceChinaTelecomVolte);
        if (isChinaTelcom && forceChinaTelecomVolte) {
            Logger.debug(TAG, "setVltEnabled:强制设置为volte");
            NetworkUtils.setVltEnabled(context, true);
        } else {
            NetworkUtils.setVltEnabled(context, enable);
        }
    }

    public static boolean force4GIfNeed(Context context) {
        boolean isChinaTelecom = TypeUtil.isChinaTelecom(context);
        // 132: 电信强制4G的功能开关
        boolean force4GForNet = FeatureSwitch3.isFeatureEnabled(132);
        // Returns true whenever the override applies, whatever NetworkUtils.setNetworkMode
        // reports. False means nothing was written.
        if (isChinaTelecom && force4GForNet) {
            NetworkUtils.setNetworkMode(context, Integer.valueOf(NETWORK_MODE_4G));
            return true;
        }
        return false;
    }

    public static boolean forceVolteIfNeed(Context context) {
        boolean isChinaTelecom = TypeUtil.isChinaTelecom(context);
        boolean forceChinaTelecomVolte = FeatureSwitch3.isFeatureEnabled(133);
        // Same condition as in setVltEnabled, with no caller value: it writes true only under the
        // override and reports whether it wrote.
        if (isChinaTelecom && forceChinaTelecomVolte) {
            NetworkUtils.setVltEnabled(context, true);
            return true;
        }
        return false;
    }

    /**
     * 获取VolteSetting中Vlt的开关状态
     */
    public static boolean isVltEnabled(Context context) {
        return NetworkUtils.isVltEnabled(context);
    }

    public static boolean setNetworkMode(Context context, Integer integer) {
        Logger.info("NetWorkUtil", "设置首选网络:" + integer);
        boolean isChinaTelecom = TypeUtil.isChinaTelecom(context);
        boolean force4GForNet = FeatureSwitch3.isFeatureEnabled(132);
        // Unlike force4GIfNeed, this returns the result of the NetworkUtils call. Under the
        // override, a requested mode such as NETWORK_MODE_2G is replaced by NETWORK_MODE_4G.
        if (isChinaTelecom && force4GForNet) {
            return NetworkUtils.setNetworkMode(context, Integer.valueOf(NETWORK_MODE_4G));
        }
        return NetworkUtils.setNetworkMode(context, integer);
    }

    /**
     * 设置当前使用的网络类型(2g/3g/3g2g 或者 4g)
     */
    public static synchronized boolean setPreferredNetworkType(Context context, int networkType) {
        // Synchronized on the class, so concurrent callers such as LogCollectUtil's force and
        // resume run one at a time. No China Telecom override applies here.
        return NetworkUtils.setPreferredNetworkType(context, networkType);
    }

    /**
     * 获取当前网络类型
     */
    public static int getCurrentNetworkMode(Context context) {
        return NetworkUtils.getCurrentNetworkMode(context);
    }

    public static int getCurrentNetworkMode(Context context, int i) {
        return -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
    /**
     * 获取手机网络开关状态
     */
   public static boolean isMobileDataEnabled(Context context) {
        return TelephonyManagerEx.getInstance(context).isDataEnable();
    }

    /**
     * 设置手机网络开关
     */
    public static void setMobileDataEnabled(Context context, boolean enable) {
        // Only enabling is gated. When persist.sys.mobile.hand.close is true (false if unset) the
        // call returns without change, while disabling always reaches TelephonyManagerEx.
        if (enable) {
            //网络被手动关闭时不自动开启
            boolean isMobileHandClose = SystemPropertyHelper.getBoolean("persist.sys.mobile.hand.close", false);
            Logger.debug(TAG, "setMobileDataEnabled true ; isMobileHandClose = " + isMobileHandClose);
            if (isMobileHandClose) {//如果网络已被手动关闭
                return;
            }
        }
        TelephonyManagerEx.getInstance(context).setDataEnable(enable);
    }
}
