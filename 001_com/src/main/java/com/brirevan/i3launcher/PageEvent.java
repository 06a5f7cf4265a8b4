/*
 * Page-view event: the page, function, trigger value, module and level fields fill the EventAttr.
 * The extras plus the network type form the JSON params, under event type 2.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.EventAttr;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面统计打点
 *
 */
public class PageEvent extends BaseEvent {

    // 页面的功能名称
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
    // 自定义字段数据
    public Map<String, String> extras;

    @Override
    protected EventAttr createEventAttr() {
        return new EventAttr()
                .setFunctionName(this.functionName)
                .setPage(this.page)
                .setTrigValue(this.trigValue)
                .setModuleDetail(this.moduleDetail)
                .setDataCollectLevel(this.collectLevel)
                .setDataSecurityLevel(this.securityLevel);
    }

    @Override
    protected String getParams() {
        // A null extras is replaced by a new map that stays on the event; a supplied map gets
        // NetWorkType added in place.
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("NetWorkType", NetworkUtil.getInstance().getNetWorkType());
        return mapToJson(extras);
    }

    /**
     * Keeps the reference, not a copy, so changes to the map made before the first build still
     * show up.
     */
    public void setExtras(Map extras) {
        this.extras = extras;
    }

    @Override
    protected void prepareRecords() {

    }

    @Override
    public int getEventType() {
        return 2;
    }

}
