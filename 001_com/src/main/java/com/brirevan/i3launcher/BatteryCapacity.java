/*
 * Reads one integer property from the system BatteryManager and returns it boxed. A missing
 * service, a zero reading or any exception all come back as null, so callers get either a nonzero
 * value or null.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.BatteryManager;

/**
 * 电池属性工具类
 */
public class BatteryCapacity {
    /**
     * 读取BatteryManager的属性20
     *
     * @param context 上下文
     * @return 属性值, 为0或读取失败时返回null
     */
    public static Integer getCapacity(Context context) {
        BatteryManager mBatteryManager =
                (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
        if (mBatteryManager == null) {
            return null;
        }
        Integer result = null;
        try {
            int data = mBatteryManager.getIntProperty(20);
            // A reading of 0 is treated like a failure, so callers never receive 0.
            if (data != 0) {
                result = data;
            }
        } catch (Exception ignore) {

        }
        return result;
    }
}
