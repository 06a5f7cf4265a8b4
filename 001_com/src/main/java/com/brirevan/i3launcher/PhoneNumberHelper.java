package com.brirevan.i3launcher;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取本机号码（卡上的 MSISDN）。
 */
public class PhoneNumberHelper {

    private static final String TAG = "PhoneNumberHelper";

    private PhoneNumberHelper() {
    }

    /**
     * @return 本机号码；无卡、卡上未写号码或无权限时为null或空串
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        try {
            return tm.getLine1Number();
        } catch (SecurityException e) {
            Logger.warning(TAG, "getPhoneNumber no permission: " + e);
            return null;
        }
    }
}
