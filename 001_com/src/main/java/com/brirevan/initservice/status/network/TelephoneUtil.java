/*
 * Tells whether the SIM's operator code ends in one of three network codes. getSimOperator returns
 * the MCC followed by the MNC. Only codes of 5 or 6 characters are examined, and everything after
 * the first three characters is compared against "03", "05" and "11".
 */
package com.brirevan.initservice.status.network;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;

public class TelephoneUtil {

    /** 中国移动 */
    public static final String MNC_MOBILE_00 = "00";
    public static final String MNC_MOBILE_02 = "02";
    public static final String MNC_MOBILE_04 = "04";
    public static final String MNC_MOBILE_07 = "07";
    /** 中国联通 */
    public static final String MNC_UNICOM_01 = "01";
    public static final String MNC_UNICOM_06 = "06";
    public static final String MNC_UNICOM_09 = "09";
    /** 中国电信 */
    public static final String MNC_TELECOM_03 = "03";
    public static final String MNC_TELECOM_05 = "05";
    public static final String MNC_TELECOM_11 = "11";
    /** 中国铁通 */
    public static final String MNC_TIETONG_20 = "20";
    
    /**
     * These are the accepted lengths of the operator string: a three-digit MCC plus a two- or
     * three-digit MNC.
     */
    public static final int SIM_OPERATOR_LENGTH_1 = 5;
    public static final int SIM_OPERATOR_LENGTH_2 = 6;
    

    public static boolean isCurrentTelecomCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator(); // 查询SIM卡的语句
        Logger.debug("TelephoneUtil", "operator = " + operator);
        boolean isTelecom = false;
        if (!TextUtils.isEmpty(operator) && (operator.length() == SIM_OPERATOR_LENGTH_1 || operator.length() == SIM_OPERATOR_LENGTH_2)) {
            String mncString = operator.substring(3);     // mnc 运营商网号
            Logger.debug("TelephoneUtil", "mncString = " + mncString);
            // A six-character code leaves three digits here, so "12303" gives "03" and true, while
            // "123011" gives "011" and false.
            if ("03".equals(mncString) || "05".equals(mncString) || "11".equals(mncString)) {
                isTelecom = true;
            }
        }
        
        return isTelecom;
    }

}
