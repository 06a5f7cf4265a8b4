/*
 * Declares the callbacks a reporting backend must provide: uploading user attributes and several
 * kinds of events, answering whether reporting is enabled or allowed, and controlling the session
 * lifecycle.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.UserAttr;

import java.util.Map;

public interface ReportCallback2 {
    /**
     * 上报用户属性行为
     */
    void reportUserAttr(UserAttr attr);


    /**
     * 上报行为事件
     */
    void reportEvent(FunctionEvent functionEvent);

    /**
     * 上报触发事件
     */
    void reportError(TriggerEvent triggerEvent);

    /**
     * 上报页面事件
     */
    void reportPage(TimedEvent pageEvent);

    void reportStart(CustomErrorInfo errorInfo);

    void reportEnd(ErrorEvent errorEvent);

    /**
     * 上报查询分词事件
     */
    void reportLog(SearchEvent2 event);

    /**
     * 上报crash事件
     */
    void reportCrash(SimpleEvent event);


    boolean isEnabled(String debug);

    boolean isAllowed(String appId, String service, String check_tag);

    /**
     * Takes the payload as a string, along with separate routing fields and a map of extra
     * parameters.
     */
    boolean submit(String appId, String service, String data, String tcmd, String tag, Map<String, String> parameters);

    String getSessionId();

    void flush();

    void start();

    void setChannel(String channel);

    void stop();
}
