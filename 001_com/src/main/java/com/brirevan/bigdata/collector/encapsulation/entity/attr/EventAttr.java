package com.brirevan.bigdata.collector.encapsulation.entity.attr;

import android.content.ContentValues;

import com.brirevan.i3launcher.ContentRecord;

/**
 * 埋点事件属性：事件类型、功能名、页面、模块、采集/安全级别、触发时间与触发值。
 * insert() 按大数据库的列名写入 ContentValues。
 */
public class EventAttr implements ContentRecord, Cloneable {

    private int eventType;
    private String functionName;
    private String page;
    private String moduleDetail;
    private String dataCollectLevel;
    private String dataSecurityLevel;
    private String trigTime;
    private String trigValue;

    public int getEventType() {
        return eventType;
    }

    public EventAttr setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    public EventAttr setFunctionName(String functionName) {
        this.functionName = functionName;
        return this;
    }

    public EventAttr setPage(String page) {
        this.page = page;
        return this;
    }

    public EventAttr setModuleDetail(String moduleDetail) {
        this.moduleDetail = moduleDetail;
        return this;
    }

    public EventAttr setDataCollectLevel(String dataCollectLevel) {
        this.dataCollectLevel = dataCollectLevel;
        return this;
    }

    public EventAttr setDataSecurityLevel(String dataSecurityLevel) {
        this.dataSecurityLevel = dataSecurityLevel;
        return this;
    }

    public String getTrigTime() {
        return trigTime;
    }

    public EventAttr setTrigTime(String trigTime) {
        this.trigTime = trigTime;
        return this;
    }

    public EventAttr setTrigTime(long trigTime) {
        this.trigTime = String.valueOf(trigTime);
        return this;
    }

    public EventAttr setTrigValue(String trigValue) {
        this.trigValue = trigValue;
        return this;
    }

    @Override
    public void insert(ContentValues values) {
        values.put("eventType", eventType);
        values.put("functionName", functionName);
        values.put("page", page);
        values.put("moduleDetail", moduleDetail);
        values.put("dataCollectLevel", dataCollectLevel);
        values.put("dataSecurityLevel", dataSecurityLevel);
        values.put("trigTime", trigTime);
        values.put("trigValue", trigValue);
    }

    @Override
    public EventAttr clone() {
        try {
            return (EventAttr) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
