/*
 * Turns a TimeNode into a BehaviorUtil event under one of two event IDs. reportSaveNode copies
 * selected node fields into a TimeNodeEvent and sends the whole event as one JSON string under the
 * key "node". reportLeftNode sends each field as its own string entry. SpsDataService calls
 * reportLeftNode when it closes the node for a finished half-hour slot. Both methods are static
 * and keep no state, so each call is independent.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.smartpowersave.heat.statistics.bean.TimeNode;
import com.brirevan.smartpowersave.heat.statistics.bean.TimeNodeEvent;
import com.brirevan.utils.encode.JSONUtil;

import java.util.HashMap;

/**
 * 大数据上报埋点工具
 *
 */

public class SpsBehaviorReporter {

    public static final String SPS_SAVE_EVENT_ID = "launcher_smart_power_save"; //智能省电事件ID
    public static final String SPS_LEFT_EVENT_ID = "launcher_smart_power_left";
    private static final String BEHAVIOR_EVENT_TAG = "BehaviorEvent";

    /**
     * 省电模式下上报时间节点
     */
    public static void reportSaveNode(Context context, TimeNode timeNode){
        // timeNode must be non-null here, because its getters are called directly with no guard.
        TimeNodeEvent event = new TimeNodeEvent();
        event.setDate(timeNode.getDate());
        event.setIndex(timeNode.getIndex());
        event.setExitTimes(timeNode.getExitTimes());
        event.setApplyDuration(timeNode.getApplyDuration());
        event.setLightTimeRatio(timeNode.getLightValue());
        event.setTouchTimes(timeNode.getTouchTimes());
        HashMap<String,String> map = new HashMap<>();
        // Serializing the whole event gives the report a single map entry, instead of one entry
        // per field as in reportLeftNode.
        map.put("node", JSONUtil.toJSON(event));
        BehaviorUtil.reportEvent(context, SPS_SAVE_EVENT_ID, "C", "C", map);
    }

    public static void reportLeftNode(Context context, TimeNode timeNode, boolean modelGenerated){
        // A null context or node is dropped without reporting, so callers closing a node need no
        // checks of their own.
        if (context == null || timeNode == null){
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("date", timeNode.getDate());
        map.put("index", String.valueOf(timeNode.getIndex()));
        map.put("modelGenerated", String.valueOf(modelGenerated));
        map.put("hasPlugin", String.valueOf(timeNode.isHasPlugIn()));
        // The battery decrease is narrowed with an int cast before it becomes text.
        map.put("batteryDecrease", String.valueOf((int)timeNode.getBatteryDecrease()));
        map.put("touchTimes", String.valueOf(timeNode.getTouchTimes()));
        map.put("screenOnScale", String.valueOf(timeNode.getLightValue()));
        map.put("splStatus", String.valueOf(timeNode.isHasEnterSmartPowerLeft()));
        map.put("powerLeft", String.valueOf(0));
        map.put("splDuration", String.valueOf(timeNode.getSmartPowerLeftDuration()));
        map.put("splHasLeave", String.valueOf(timeNode.isHasLeaveSmartPowerLeft()));
        BehaviorUtil.reportEvent(context, SPS_LEFT_EVENT_ID, "C", "C", map);
    }
}
