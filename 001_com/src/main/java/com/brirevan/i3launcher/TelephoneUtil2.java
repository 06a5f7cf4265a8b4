/*
 * Reads SIM state, call state and SIM operator from the system TelephonyManager, and classifies a
 * SIM as a telecom card by the network code in its operator string. The carrier constants group
 * two-digit network codes by carrier; isTelecomSim matches its own literals, which equal the
 * telecomCode values.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class TelephoneUtil2
{

    private static final String logTag = "TelephoneUtil";

    public static final int simStateReady = TelephonyManager.SIM_STATE_READY;
    public static final int simStateNotReady = TelephonyManager.SIM_STATE_NOT_READY;

    public static final String mobileCode00 = "00";
    public static final String mobileCode02 = "02";
    public static final String mobileCode04 = "04";
    public static final String mobileCode07 = "07";
    public static final String mobileCode20 = "20";

    public static final String unicomCode01 = "01";
    public static final String unicomCode06 = "06";
    public static final String unicomCode09 = "09";

    public static final String telecomCode03 = "03";
    public static final String telecomCode05 = "05";
    public static final String telecomCode11 = "11";

    /**
     * 获取 sim状态
     *
     * @param context context
     * @return sim卡状态
     */
    public static int getSimState5(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
    }

    public static boolean isSimReady(Context context) {
        int simState5 = getSimState5(context);
        // Only SIM_STATE_READY counts; absent, locked or unknown states all give false.
        return simState5 == simStateReady;
    }


    public static int getCallState2(Context context) {
        int callState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
        Logger.debug(logTag, "callState:" + callState);
        return callState;
    }

    /**
     * 判断是否为电信卡
     *
     * @param context context
     * @return boolean
     */
    public static boolean isTelecomSim(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 返回的是 mcc + mnc
        String operator = telephonyManager.getSimOperator();
        // The operator is a three-digit country code followed by a two- or three-digit network
        // code, so only lengths 5 and 6 pass.
        if (TextUtils.isEmpty(operator) || !(operator.length() == 5 || operator.length() == 6)) {
            return false;
        }
        // mnc（mobile network code）
        String mnc = operator.substring(3);
        // The network code is everything after the first three digits: "12305" gives "05" and
        // true, while a six-digit value such as "123005" gives "005", which matches no case and
        // returns false.
        switch (mnc) {
            case "03":
            case "05":
            case "11": {
                // 电信
                return true;
            }

        }

        return false;
    }

}
