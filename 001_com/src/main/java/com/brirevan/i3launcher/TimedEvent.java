/*
 * Event that can carry its own trigger time: the fields fill the EventAttr, the extras plus the
 * network type form the params, and the type code is 7.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.EventAttr;

import java.util.HashMap;
import java.util.Map;

public class TimedEvent extends BaseEvent {
    public static final long serialVersionUID = 1L;
    // 功能名称
    public String functionName;
    // 页面Id
    public String page;
    // 功能项
    public String trigValue;
    // 模块标识
    public String moduleDetail;
    // 数据收集级别
    public String dataCollectLevel;
    // 数据安全级别
    public String dataSecurityLevel;
    // 自定义字段数据
    public Map<String, String> extras;
    @Deprecated
    public String legacyCode;
    @Deprecated
    public int legacyStatus;
    /**
     * Raw time passed to TimeUtil2.formatTime when it is positive; the default 0 means no time is
     * set here.
     */
    public long trigTime;

    @Override
    protected EventAttr createEventAttr() {
        EventAttr builder = new EventAttr()
                .setFunctionName(this.functionName)
                .setPage(this.page)
                .setModuleDetail(this.moduleDetail)
                .setDataCollectLevel(this.dataCollectLevel)
                .setDataSecurityLevel(this.dataSecurityLevel)
                .setTrigValue(this.trigValue);
        // Zero or a negative value leaves the trigger time empty, so BaseEvent.buildBaseEvent
        // stamps the current time instead; a positive value is formatted and kept.
        if (trigTime > 0) {
            builder.setTrigTime(TimeUtil2.formatTime(trigTime));
        }
        return builder;
    }

    @Override
    protected String getParams() {
        // A missing map is created and kept; a supplied map receives NetWorkType in place.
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
        return 7;
    }

}
