/*
 * Maps a device work state (0 pause, 1 running, 2 stop, 3 connecting) to one of four shared state
 * objects and forwards handlePop to the object selected. setIotEventState must run before
 * handlePop, because iotEventState starts out null.
 */
package com.brirevan.i3launcher.module.iot.eventstate;

import java.util.HashMap;

/**
 * @Desp:IoT事件状态的上下文管理
 */
public class IotEventStateContext {
    //iot事件的当前状态
    private AbsIotEventState iotEventState;

    /**
     * iot设备运行中的状态
     */
    public final static RunningEventState RUNNING_EVENT_STATE = new RunningEventState();
    /**
     * iot设备已经停止的状态
     */
    public final static StopEventState STOP_EVENT_STATE = new StopEventState();
    /**
     * iot设备暂停工作的状态
     */

    public final static PauseEventState PAUSE_EVENT_STATE = new PauseEventState();

    /**
     * iot设备连接中的状态
     */
    public final static ConnectingEventState CONNECTING_EVENT_STATE = new ConnectingEventState();

    //以设备的工作状态为键,iot事件状态为值
    public static final HashMap<Integer, AbsIotEventState> mapState = new HashMap<Integer, AbsIotEventState>() {{
        // Only keys 0 to 3 are present, and getEventState returns null for any other work state,
        // so setIotEventState must be given one of these four.
        put(3, CONNECTING_EVENT_STATE);
        put(2, STOP_EVENT_STATE);
        put(0, PAUSE_EVENT_STATE);
        put(1, RUNNING_EVENT_STATE);
    }};

    /**
     * 根据传递的状态来返回iot事件状态实例
     */
    public static AbsIotEventState getEventState(int workState) {
        return mapState.get(workState);
    }

    public AbsIotEventState getIotEventState() {
        return iotEventState;
    }

    public void setIotEventState(int workState) {
        this.iotEventState = getEventState(workState);
        // The state objects are static and shared, so the shared instance points at whichever
        // context set it last.
        iotEventState.setIotEventStateContext(this);
    }

    public void handlePop(String mac, String model, int type, int workState) {
        iotEventState.handlePop(mac, model, type, workState);
    }

}
