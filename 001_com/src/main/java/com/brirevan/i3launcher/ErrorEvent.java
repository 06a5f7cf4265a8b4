/*
 * Error event whose EventAttr carries the function, module, trigger value and the collection and
 * security levels, which default to B and C. Its params hold only the network type.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.EventAttr;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件错误打点数据
 */
public class ErrorEvent extends BaseEvent {
    public static final long serialVersionUID = 1L;
    // 功能名称
    public String functionName;
    // 功能项
    public String trigValue;
    // 模块标识
    public String moduleDetail;
    // 数据收集级别：B
    public String collectLevel = "B";
    // 数据安全级别：C
    public String securityLevel = "C";


    @Override
    protected EventAttr createEventAttr() {
        return new EventAttr()
                .setEventType(14)
                .setFunctionName(this.functionName)
                .setModuleDetail(moduleDetail)
                .setDataCollectLevel(this.collectLevel)
                .setDataSecurityLevel(this.securityLevel)
                .setTrigValue(this.trigValue);
    }

    @Override
    protected String getParams() {
        // A new map is built each time, so no caller's map is changed.
        Map<String, String> extras = new HashMap<>();
        extras.put("NetWorkType", NetworkUtil.getInstance().getNetWorkType());
        return mapToJson(extras);
    }

    @Override
    protected void prepareRecords() {

    }

    @Override
    public int getEventType() {
        return 14;
    }

}
