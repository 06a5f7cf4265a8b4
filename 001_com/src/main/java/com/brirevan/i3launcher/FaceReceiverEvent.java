/*
 * Mutable holder for one int action code carried by a broadcast event; toString prints it as
 * FaceReceiverEvent{action=N}.
 */
package com.brirevan.i3launcher;

/**
 * 广播接收事件
 * 封装相关参数
 *
 */
public class FaceReceiverEvent {

    private int action;

    public FaceReceiverEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "FaceReceiverEvent{" +
                "action=" + action +
                '}';
    }
}
