/*
 * Reads the charging-ring choice, which a settings content provider returns as text through
 * getType. No answer or the closed marker is mapped to the default ring.
 */
package com.brirevan.initservice.system;

import android.content.Context;
import android.net.Uri;

import com.brirevan.i3launcher.Logger;

public class ChargingRingUtil {
    /**
     * 关闭
     */
    public static final String CLOSE_CHARGING_RING = "-1";
    /**
     * 默认铃声
     */
    public static final int DEFAULT = 0;
    /**
     * 振动
     */
    public static final int VIBRATION = 1;
    /**
     * 无声音
     */
    public static final int EMPTY = 2;
    /**
     * 充电主题筒铃声
     */
    public static final int CHARGE_THEME = 3;

    private static final String URI_SETTING = "content://com.brirevan.setting.ChargingRingProvider/setting_charging_ring";
    private static final String TAG = "ChargingRingUtil";

    /**
     * 获取充电铃声设置
     * @return 铃声类型，未获取到或关闭时返回默认铃声
     */
    public static String getSettingChargingRing(Context context) {
        String chargingValue = context.getContentResolver().getType(Uri.parse(URI_SETTING));
        Logger.info(TAG, "设置应用 设置充电铃声的获取结果是" + chargingValue);
        // Example: null or "-1" becomes "0". Other text, such as "3", is returned unchanged and is
        // not checked against the ring constants.
        if (chargingValue == null || CLOSE_CHARGING_RING.equals(chargingValue)) {
            chargingValue = String.valueOf(DEFAULT);
        }
        Logger.info(TAG, "设置充电铃声的获取结果是" + chargingValue);
        return chargingValue;
    }

}
