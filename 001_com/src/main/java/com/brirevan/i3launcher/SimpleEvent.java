/*
 * Minimal event with only the function name and the collection and security levels in the
 * EventAttr, plus the extras and network type as params, under event type 10.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.EventAttr;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单的打点
 *
 */
public class SimpleEvent extends BaseEvent {
    // 功能名称
    public String functionName;
    // 自定义字段数据
    public Map<String, String> extras;
    // 数据收集级别
    public String collectLevel;
    // 数据安全级别
    public String securityLevel;

    @Override
    protected EventAttr createEventAttr() {
        return new EventAttr()
                .setFunctionName(this.functionName)
                .setDataCollectLevel(this.collectLevel)
                .setDataSecurityLevel(this.securityLevel);
    }

    @Override
    protected String getParams() {
        // Creates the map when it is missing and keeps it; a map passed to setExtras is changed in
        // place by the NetWorkType entry.
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("NetWorkType", NetworkUtil.getInstance().getNetWorkType());
        return mapToJson(extras);
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    @Override
    protected void prepareRecords() {

    }

    @Override
    public int getEventType() {
        return 10;
    }

}
