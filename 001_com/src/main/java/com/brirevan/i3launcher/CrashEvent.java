/*
 * Describes an application crash: its params are a JSON object of processName plus the reason and
 * stack inherited from CustomErrorInfo, under event type 11.
 */
package com.brirevan.i3launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Application Crash 打点事件
 */
public class CrashEvent extends CustomErrorInfo {
    public String processName;

    @Override
    protected String buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("processName", processName);
        map.put("reason", reason);
        map.put("stack", stack);
        return mapToJson(map);
    }

    @Override
    public int getEventType() {
        return 11;
    }
}
