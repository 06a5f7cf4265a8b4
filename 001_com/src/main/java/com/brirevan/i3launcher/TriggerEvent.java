/*
 * Trigger event with the function, page, trigger value, module and level fields in the EventAttr,
 * and the extras plus network type as JSON params, under event type 8.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.EventAttr;

import java.util.HashMap;
import java.util.Map;

public class TriggerEvent extends BaseEvent {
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

    @Override
    protected EventAttr createEventAttr() {
        return new EventAttr()
                .setFunctionName(this.functionName)
                .setPage(this.page)
                .setModuleDetail(this.moduleDetail)
                .setDataCollectLevel(this.dataCollectLevel)
                .setDataSecurityLevel(this.dataSecurityLevel)
                .setTrigValue(this.trigValue);
    }

    @Override
    protected String getParams() {
        // A null map is replaced and kept on the event. A map from setExtras is the caller's own
        // and gets NetWorkType added, so it must be mutable.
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

    /**
     * The code returned here is what BaseEvent writes into the EventAttr.
     */
    @Override
    public int getEventType() {
        return 8;
    }

}
