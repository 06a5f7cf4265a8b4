package com.brirevan.initservice.util;

import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * 状态栏运营商名称：由 SPN / PLMN 拼成。
 */
public class SpnDisplayUtil {

    private static final String SEPARATOR = " | ";

    /**
     * 与系统状态栏相同的规则：显示 PLMN，再显示与 PLMN 不同的 SPN。
     */
    public static String getSpnDisplay(boolean showSpn, String spn, boolean showPlmn, String plmn) {
        StringBuilder str = new StringBuilder();
        boolean hasPlmn = showPlmn && !TextUtils.isEmpty(plmn);
        if (hasPlmn) {
            str.append(plmn);
        }
        if (showSpn && !TextUtils.isEmpty(spn) && !TextUtils.equals(spn, plmn)) {
            if (hasPlmn) {
                str.append(SEPARATOR);
            }
            str.append(spn);
        }
        return str.toString();
    }

    /**
     * 名称为空时用系统属性 gsm.operator.alpha（当前注册的运营商名）。
     */
    public static String getSpnDisplayBySysProp(String networkName) {
        if (!TextUtils.isEmpty(networkName)) {
            return networkName;
        }
        String alpha = SystemProperties.get("gsm.operator.alpha", "");
        int comma = alpha.indexOf(',');
        return comma >= 0 ? alpha.substring(0, comma) : alpha;
    }
}
