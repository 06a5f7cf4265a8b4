package com.brirevan.i3launcher;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商信息：卡的运营商（MCC+MNC）与当前实际注册网络的运营商。
 */
public class PhoneOperatorUtil {

    private PhoneOperatorUtil() {
    }

    /**
     * @return SIM卡所属运营商的 MCC+MNC，无卡时为空串或null
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperator();
    }

    /**
     * @return 当前注册网络的运营商 MCC+MNC（漫游时与卡的运营商不同）
     */
    public static String getRealOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperator();
    }
}
