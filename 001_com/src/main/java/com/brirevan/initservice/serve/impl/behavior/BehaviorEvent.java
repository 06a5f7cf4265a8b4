/*
 * Static helpers that package battery, power-mode, shutdown and app-version data and pass it to
 * BehaviorUtil.reportEvent under fixed event names. Most methods build a fresh HashMap of string
 * values; shutDownEvent sends a date string instead. No state is kept between calls.
 */
package com.brirevan.initservice.serve.impl.behavior;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.initservice.net.watch.bean.NetAppVersionReportParam;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Description:行为分析事件上报
 *
 */
public class BehaviorEvent {


    /**
     * description:用于检查新版本应用的安装卸载情况
     */
    public static void reportVersionEvent(Context context, NetAppVersionReportParam reportParam) {

        // A null reportParam makes these getters throw NullPointerException.
        List<NetAppVersionReportParam.AppVersion> installList = reportParam.getInstall();
        List<String> uninstallList = reportParam.getUninstall();

        // Lists CollectionUtils2 reports as empty are left out of the map; when both are, the
        // event still goes out with an empty map.
        String installStr = CollectionUtils2.isEmpty(installList)?null: JSONUtil.toJSON(installList);
        String uninstallStr = CollectionUtils2.isEmpty(uninstallList)?null:JSONUtil.toJSON(uninstallList);

        HashMap<String,String> param = new HashMap<>();
        if(installStr != null){
            param.put("install", installStr);
        }
        if(uninstallStr != null){
            param.put("uninstall", uninstallStr);
        }
        BehaviorUtil.reportEvent(context, "launcher_app_version_report", param);

    }

    /**
     * 关机事件
     */
    public static void shutDownEvent(Context context) {
        // Unlike the other events, the payload is the current Date's toString text rather than a
        // map.
        BehaviorUtil.reportEvent(context, "SHUTDOWN", new Date().toString());
    }

    /**
     * 长续航主动退出事件
     */
    public static void reportLongBatteryEvent(Context context, int level) {
        HashMap<String, String> map = new HashMap<>();
        map.put("level", String.valueOf(level));
        BehaviorUtil.reportEvent(context, "long_endurance_initiative_exit", map);
    }

    /**
     * 记录充电开始时间
     */
    public static void SavePowerEvent(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // Timestamps here and below are epoch milliseconds written as decimal strings.
        map.put("charging_start_time", System.currentTimeMillis()+"");
        BehaviorUtil.reportEvent(context, "power_protect_charging_start_time", map);
    }

    /**
     * 长续航状态变化
     */
    public static void LongBatteryLifeChangeEvent(Context context,int level) {
        HashMap<String, String> map = new HashMap<>();
        long time = System.currentTimeMillis();
        map.put("level", level+"");
        map.put("time", time+"");
        BehaviorUtil.reportEvent(context, "long_endurance_long_battery_status", map);
    }

    /**
     * 智能省电状态变化
     */
    public static void SmartPowerChangeEvent(Context context,int level) {
        HashMap<String, String> map = new HashMap<>();
        map.put("level", String.valueOf(level));
        BehaviorUtil.reportEvent(context, "intelligentpower_smart_powers_status", map);
    }

    /**
     * description:上报电量、充电状态与温度
     */
    public static void batteryLevelChangeEvent(Context context, int battery, boolean isCharging, int temperature) {
        HashMap<String, String> map = new HashMap<>();
        map.put("batteryLevel", String.valueOf(battery));
        // The charging flag is sent as "1" or "0" rather than true or false.
        map.put("isCharging", String.valueOf(isCharging ? 1 : 0));
        map.put("temperature", String.valueOf(temperature));
        BehaviorUtil.reportEvent(context, "launcher_battery_info", map);
    }
}
