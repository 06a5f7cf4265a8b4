/*
 * Keeps the charging state, the charge-start temperature and time, and an ambient temperature in
 * static fields that recordCharge and setAmbientTemperature update. obtainBatteryRecordMap turns
 * these fields, plus the current mobile signal level from SignalHelper, into a string map for
 * event reports. Every caller shares the same fields, so each snapshot shows whatever the latest
 * calls left.
 */
package com.brirevan.initservice.behavior;

import android.content.Context;

import com.brirevan.initservice.serve.helper.SignalHelper;

import java.util.HashMap;

/**
 * 记录充电的信息，当有上报的地方，可调用该辅助类获取 {@link #obtainBatteryRecordMap(Context)}
 */
public class BatteryRecord {

    private static final String TAG = "BatteryRecord";

    /**是否正在充电*/
    private static boolean mIsCharging;

    /**开始充电时刻的温度*/
    private static int mStartChargingTemp;

    /**开始充电的时刻*/
    private static long mStartChargingTime;
    /**环境温度*/
    private static int mAmbientTemperature = Integer.MIN_VALUE;

    /**
     * 记录充电的信息
     *
     * @param isCharging       是否正在充电
     * @param startChargingTemp 开始充电时刻的电池温度
     */
    public static void recordCharge(boolean isCharging, int startChargingTemp){
        // A call with an unchanged state returns early, so the start temperature and time come
        // only from the first call of a charging session.
        if (mIsCharging==isCharging) return;
        mIsCharging = isCharging;
        if (mIsCharging) {
            mStartChargingTemp = startChargingTemp;
            mStartChargingTime = System.currentTimeMillis();
        } else {
            // Zero marks "not set", and obtainBatteryRecordMap omits fields that hold zero.
            mStartChargingTemp = 0;
            mStartChargingTime = 0;
        }
    }

    public static void setAmbientTemperature(int ambientTemperature){
        mAmbientTemperature = ambientTemperature;
    }

    /**
     * 上报时，获取上报的内容信息, 包括是否在充电，充电时的温度，充电花费时长，环境温度以及信号强度
     * @return  数据, {"isCharging":"","startChargingTemp":"","chargingCost":"","ambientTemperature":"","signal":""}
     */
    public static HashMap<String, String> obtainBatteryRecordMap(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("isCharging", String.valueOf(mIsCharging?1:0));
        // A start temperature of exactly 0 looks the same as unset, so it is omitted even while
        // charging.
        if (mIsCharging && mStartChargingTemp!=0) {
            map.put("startChargingTemp", String.valueOf(mStartChargingTemp));
        }
        if (mIsCharging && mStartChargingTime!=0) {
            // Elapsed whole seconds: a session that started 90 500 ms ago gives 90, because the
            // integer division truncates.
            map.put("chargingCost", String.valueOf((int)((System.currentTimeMillis() - mStartChargingTime)/1000)));
        }
        //环境温度在合理范围内才上报
        if (mAmbientTemperature> -200 && mAmbientTemperature < 200){
            map.put("ambientTemperature", String.valueOf(mAmbientTemperature));
        }
        //当前信号强度信息
        int signal = 0;
        // Signal stays 0 when no SIM card is reported; otherwise the SignalHelper level is used.
        if (SignalHelper.getInstance(context.getApplicationContext()).currentMobileState.simCard) {
            signal = SignalHelper.getInstance(context.getApplicationContext()).currentMobileState.level;
        }
        map.put("signal", String.valueOf(signal));
        return map;
    }
}
