/*
 * Reads the shutdown and warning temperatures from a JSON string and stores them in system
 * properties. On an I18 model whose hardware version reads 1, both values are lowered by 5 before
 * they are written.
 */
package com.brirevan.initservice.accountbussi;

import android.text.TextUtils;

import com.evmerel.hwversion.HwVersion;
import com.brirevan.basedata.api.account.bean.TemperatureMap;
import com.brirevan.i3launcher.DeviceInfo6;
import com.brirevan.i3launcher.Logger;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

public class TemperatureSetting {
    private static final String TAG = "TemperatureSetting";

    /**
     * 更新开机温度和警告温度
     */
    public static void setThermal(String thermal) {
        // Null or empty input, or JSON that does not parse into a TemperatureMap, leaves both
        // properties unchanged.
        if (TextUtils.isEmpty(thermal)) {
            return;
        }

        TemperatureMap temperatureMap = JSONUtil.fromJSON(thermal, TemperatureMap.class);
        if (temperatureMap == null) {
            return;
        }

        Logger.info(TAG, "更新开机温度和警告温度");
        try {
            int shutdown = temperatureMap.getShutdown();
            int warn = temperatureMap.getWarn();
            if (isI18C()) {
                Logger.info(TAG, "I18C 高温温度降低0.5度");
                // Both limits drop by 5, so a warn of 450 is stored as 445.
                shutdown -= 5;
                warn -= 5;
            }
            SystemProperties.setInt("persist.sys.bt.shutdown", shutdown);
            SystemProperties.setInt("persist.sys.bt.warn", warn);
        } catch (Exception e) {
            // Any exception here is logged and skipped, so the shutdown property may already be
            // written when the warn write fails.
            Logger.error(TAG, e);
        }
    }

    /**
     * 是否为I18C手表
     */
    private static boolean isI18C() {
        //不是I18手表
        if (!DeviceInfo6.matchesModel("I18")) {
            // Any other model returns false before the hardware version is read.
            return false;
        }
        //hw version号是1的是 I18C
        int hwVersion = -1;
        boolean isI18C = false;
        try {
            hwVersion = HwVersion.GetHwVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If reading the hardware version throws, hwVersion stays -1 and the result is false.
        if (hwVersion == 1) {
            isI18C = true;
        }
        return isI18C;
    }
}
