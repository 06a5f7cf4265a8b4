/*
 * Search event: the public fields fill the EventAttr, and the JSON params combine the network type
 * with resultCount, under event type 6.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.EventAttr;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索统计事件实体类
 *
 */
public class SearchEvent2 extends BaseEvent {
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
    public String collectLevel;
    // 数据安全级别
    public String securityLevel;
    // 搜索结果数量
    public String resultCount;

    @Override
    protected EventAttr createEventAttr() {
        return new EventAttr()
                .setFunctionName(this.functionName)
                .setPage(this.page)
                .setModuleDetail(this.moduleDetail)
                .setDataCollectLevel(this.collectLevel)
                .setDataSecurityLevel(this.securityLevel)
                .setTrigValue(this.trigValue);
    }

    @Override
    protected String getParams() {
        // resultCount is read at build time; if it is null, the map still holds the key with a
        // null value.
        return mapToJson(buildParams(resultCount));
    }

    /**
     * Builds a new map on each call, so nothing outside the event is changed. For example,
     * resultCount "12" gives the entries NetWorkType and resultCount="12".
     */
    private Map<String, String> buildParams(String resultCount) {
        Map<String, String> extras = new HashMap<>();
        extras.put("NetWorkType", NetworkUtil.getInstance().getNetWorkType());
        extras.put("resultCount", resultCount);
        return extras;
    }

    @Override
    protected void prepareRecords() {
    }

    @Override
    public int getEventType() {
        return 6;
    }
}
