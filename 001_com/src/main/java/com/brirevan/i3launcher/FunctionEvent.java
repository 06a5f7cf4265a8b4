/*
 * Function-usage event: the public fields fill the EventAttr, without a trigger value. The extras
 * become the JSON params with the network type added, under event type 5.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.EventAttr;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能使用类型打点
 *
 */

public class FunctionEvent extends BaseEvent {
    public static final long serialVersionUID = 1L;
    // 功能名称
    public String functionName;
    // 页面Id
    public String page;
    // 自定义字段数据
    public Map<String, String> extras;
    // 数据收集级别
    public String dataCollectLevel;
    // 模块标识
    public String moduleDetail;
    // 数据安全级别
    public String dataSecurityLevel;

    @Override
    protected EventAttr createEventAttr() {
        EventAttr builder = new EventAttr()
                .setFunctionName(this.functionName)
                .setPage(this.page)
                .setModuleDetail(moduleDetail)
                .setDataCollectLevel(dataCollectLevel)
                .setDataSecurityLevel(dataSecurityLevel);
        return builder;
    }

    @Override
    protected String getParams() {
        // setExtras stores the caller's own map, so the NetWorkType entry is written into that map
        // and replaces any caller key of the same name.
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("NetWorkType", NetworkUtil.getInstance().getNetWorkType());
        return mapToJson(extras);
    }

    /**
     * A raw Map is accepted without a check, and it must be mutable because getParams adds to it.
     */
    public void setExtras(Map extras) {
        this.extras = extras;
    }

    @Override
    protected void prepareRecords() {

    }

    @Override
    public int getEventType() {
        return 5;
    }

}
