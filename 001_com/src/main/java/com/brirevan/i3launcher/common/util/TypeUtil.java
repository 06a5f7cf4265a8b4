/*
 * Holds a process-wide device type and flag, and sorts the SIM operator by subscriber ID. setType
 * writes both static fields together, and type stays TYPE_WATCH until it is called. The three
 * isChina checks each read the subscriber ID from TelephonyManager and match it against fixed
 * five-digit prefixes; isAnyOperator combines them with short-circuit OR.
 */
package com.brirevan.i3launcher.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description:手机或者手表的类型
 *
 */
public class TypeUtil {

    /**
     * Defaults to TYPE_WATCH until setType replaces it.
     */
    private static int type = Type.TYPE_WATCH;

    /**
     * Public and writable directly as well as through setType; false until set.
     */
    public static boolean enabled;

    public static void setType(int type, boolean flag) {
        TypeUtil.type = type;
        TypeUtil.enabled = flag;
    }

    public static int getType() {
        return type;
    }

    /**
     * SOURCE retention drops the annotation at compile time, so at run time only the int constants
     * TYPE_WATCH (1) and TYPE_PHONE (2) remain.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

        int TYPE_WATCH = 1;

        int TYPE_PHONE = 2;
    }

    /**
     * 判断是否是中国移动运营商
     * @param context context
     * @return true 是中国移动卡
     */
    public static boolean isChinaMobile(Context context) {
        String subscriberId = getSubscriberId2(context);
        // A null or empty ID returns false before any prefix is tested; otherwise the first
        // matching prefix returns true.
        return !TextUtils.isEmpty(subscriberId) &&
                (subscriberId.startsWith("46000") || subscriberId.startsWith("46002") ||
                        subscriberId.startsWith("46007") || subscriberId.startsWith("46008") ||
                        subscriberId.startsWith("46004") || subscriberId.startsWith("46013"));
    }

    /**
     * 判断是否是中国联通运营商
     * @param context context
     * @return true 是中国联通卡
     */
    public static boolean isChinaUnicom(Context context) {
        String subscriberId = getSubscriberId2(context);
        return !TextUtils.isEmpty(subscriberId) &&
                (subscriberId.startsWith("46001") || subscriberId.startsWith("46009") ||
                        subscriberId.startsWith("46006"));
    }

    /**
     * 判断是否是中国电信运营商
     * @param context context
     * @return true 是中国电信卡
     */
    public static boolean isChinaTelecom(Context context) {
        String subscriberId = getSubscriberId2(context);
        return !TextUtils.isEmpty(subscriberId) &&
                (subscriberId.startsWith("46003") || subscriberId.startsWith("46005") ||
                        subscriberId.startsWith("46011") || subscriberId.startsWith("46012") ||
                        subscriberId.startsWith("46059"));
    }

    private static String getSubscriberId2(Context context) {
        // The system service is cast to TelephonyManager and its subscriber ID is returned as is.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    /**
     * 判断是否是中国电信或中国联通或中国移动运营商
     * @param context context
     * @return true 是
     */
    public static boolean isAnyOperator(Context context) {
        // Checks run in the order telecom, unicom, mobile and stop at the first true, and each
        // check reads the subscriber ID again, so a card that matches none causes three reads.
        return isChinaTelecom(context) || isChinaUnicom(context) || isChinaMobile(context);
    }
}
