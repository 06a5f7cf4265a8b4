/*
 * Callback for events where a monitored value crosses its configured threshold.
 */
package com.brirevan.ultraframework.app.apm;

/**
 * @description: 超过阀值事件的监听类。
 */

public interface OverThresholdEventListener {


    void onOverThresholdEvent(int type, long threshold, String scene, String desc, String method);
}
