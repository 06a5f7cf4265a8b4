/*
 * Builds string-valued maps from connection, touch and binding records and hands each map to
 * BehaviorUtil.reportEvent under its own event name. Each value is turned into text by
 * concatenating it with an empty string, so a null object field is sent as the text "null". The
 * connect-time and touch reports are posted through RxUtils.runOnMain; the bond report runs on the
 * caller's thread.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.business.iot.bean.bigdata.BondData;
import com.brirevan.business.iot.bean.bigdata.ConnectData;
import com.brirevan.business.iot.bean.bigdata.TouchData;
import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

public class BigDataUtil {
    private static final String TAG = "BigDataUtil";
    // 上报连接时长数据
    public static void reportConnectTime(Context context, ConnectData connectData) {
        // The map is filled inside the posted task, so connectData is read when the task runs, not
        // when this method is called; later changes to it by the caller can show up in the report.
        RxUtils.runOnMain(() -> {
            Logger.debug(TAG, "reportConnectTime() called with: context = [" + context + "], connectData = [" + connectData.toString() + "]");
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("timeStamp",connectData.getTimeStamp() + "");
            hashMap.put("connectResult",connectData.getConnectResult() + "");
            hashMap.put("secene",connectData.getSecene() + "");
            hashMap.put("connectTimeUse",connectData.getConnectTimeUse() + "");
            hashMap.put("deviceModel",connectData.getDeviceModel() + "");
            hashMap.put("macAddress",connectData.getMacAddress() + "");
            BehaviorUtil.reportEvent(context, "iot_connect_time",hashMap);
        });
    }

    /*
     *   上报心点连接数据
     */
    public static void reportTouchConnect(Context context, TouchData touchData) {
        RxUtils.runOnMain(() -> {
            Logger.debug(TAG, "reportTouchConnect() called with: context = [" + context + "], TouchData = [" + touchData.toString() + "]");
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("touchTime",touchData.getTouchTime() + "");
            // Boolean flags are sent as digits: true becomes "1" and false becomes "0". The
            // isEnterDetail entry below follows the same rule.
            hashMap.put("isConnect",touchData.isConnect()  == true ? "1":"0" + "");
            hashMap.put("connectTime",touchData.getConnectTime() + "");
            hashMap.put("deviceModel",touchData.getDeviceModel() + "");
            hashMap.put("isEnterDetail",touchData.isEnterDetail() == true ? "1" : "0" + "");
            hashMap.put("macAddress",touchData.getMacAddress() + "");
            BehaviorUtil.reportEvent(context, "iot_touch_connect",hashMap);
        });
    }

    /*
     *   IoT设备绑定上报
     */
    public static void reportIotBond(Context context, BondData bondData) {
        // Unlike the two reports above, this one is not posted and runs synchronously on whatever
        // thread calls it.
        Logger.debug(TAG, "reportIotBond() called with: context = [" + context + "], bondData = [" + bondData.toString() + "]");
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("macAddress",bondData.getMacAddress() + "");
        hashMap.put("deviceModel",bondData.getDeviceModel() + "");
        hashMap.put("deviceType",bondData.getDeviceType() + "");
        // isBond is sent as the text of its number; for example, a value of 1 becomes "1".
        hashMap.put("isBond",bondData.getIsBond() + "");
        BehaviorUtil.reportEvent(context, "iot_bond_iot",hashMap);
    }
}
