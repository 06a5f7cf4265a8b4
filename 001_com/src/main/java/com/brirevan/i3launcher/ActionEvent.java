/*
 * Wraps an action string and an optional payload so they can be posted on the default EventBus to
 * any subscriber of ActionEvent; post sends an event whose payload stays null.
 */
package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：通过事件总线处理一些事件
 */
public class ActionEvent {

    public static final String ACTION_CLEAR_ABNORMAL_MISS_CALL_POINT = "action_clear_abnormal_miss_call_point";

    private String action;
    private Object payload;

    public ActionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * Builds and posts in one step, for callers that have no payload to attach.
     */
    public static void post(String action) {
        ActionEvent actionEvent = new ActionEvent(action);
        EventBus.getDefault().post(actionEvent);
    }
}
