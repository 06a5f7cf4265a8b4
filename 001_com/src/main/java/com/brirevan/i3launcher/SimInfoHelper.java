package com.brirevan.i3launcher;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.i3launcher.common.util.TypeUtil;

/**
 * 本机SIM卡与服务器记录的卡标识(smsIdentify，格式 imsi#iccid)的读取
 */
public class SimInfoHelper {

    private static final String SEPARATOR = "#";

    /** 运营商未知 */
    private static final int UNKNOWN = -1;
    private static final int CHINA_MOBILE = 0;
    private static final int CHINA_UNICOM = 1;
    private static final int CHINA_TELECOM = 2;

    /** smsIdentify中的imsi */
    public static String getServeImsi(String smsIdentify) {
        return getPart(smsIdentify, 0);
    }

    /** smsIdentify中的iccid */
    public static String getServeIccid(String smsIdentify) {
        return getPart(smsIdentify, 1);
    }

    private static String getPart(String smsIdentify, int index) {
        if (TextUtils.isEmpty(smsIdentify)) {
            return "";
        }
        String[] parts = smsIdentify.split(SEPARATOR);
        return parts.length > index ? parts[index] : "";
    }

    /** 本机SIM卡的imsi */
    public static String getPhysicImsi(Context context) {
        return DeviceUtil.getImsi(context);
    }

    /** 本机SIM卡的iccid */
    public static String getPhysicIccid(Context context) {
        return SimCardUtil.getIccid(context);
    }

    /** 运营商：移动0、联通1、电信2，未知-1 */
    public static int getOperator(Context context) {
        if (TypeUtil.isChinaMobile(context)) {
            return CHINA_MOBILE;
        } else if (TypeUtil.isChinaUnicom(context)) {
            return CHINA_UNICOM;
        } else if (TypeUtil.isChinaTelecom(context)) {
            return CHINA_TELECOM;
        }
        return UNKNOWN;
    }

    /** 本机SIM卡类型：电信卡1，其他0 */
    public static int getSimType(Context context) {
        return TypeUtil.isChinaTelecom(context) ? 1 : 0;
    }

    /** 上报给运营商上行号码的换卡确认短信内容(imsi#iccid) */
    public static String getSmsContent(Context context, String imsi, String iccid) {
        return imsi + SEPARATOR + iccid;
    }

    /** 运营商编码(MCC+MNC) */
    public static String getTelcos(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
    }
}
