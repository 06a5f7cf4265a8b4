/*
 * Sends a ready-made EventAttr: it reports that object's own type, or 0 if none is set, and its
 * params carry only the network type.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.EventAttr;

import java.util.HashMap;
import java.util.Map;

/**
 * 预置数据的打点
 *
 */
public class PrebuiltEvent extends BaseEvent {

    public EventAttr eventAttr;

    @Override
    public int getEventType() {
        return eventAttr == null ? 0 : eventAttr.getEventType();
    }

    @Override
    protected EventAttr createEventAttr() {
        // Returned as it is, so BaseEvent stamps the trigger time on the caller's object when that
        // time is empty.
        return eventAttr;
    }

    @Override
    protected String getParams() {
        Map<String, String> extras = new HashMap<>();
        extras.put("NetWorkType", NetworkUtil.getInstance().getNetWorkType());
        return mapToJson(extras);
    }

    @Override
    protected void prepareRecords() {

    }

}
