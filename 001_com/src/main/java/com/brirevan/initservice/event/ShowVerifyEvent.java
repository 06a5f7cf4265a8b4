/*
 * Immutable event whose only data is the boolean flag given to its constructor.
 */
package com.brirevan.initservice.event;

/**
 * 弹出验签事件
 */

public class ShowVerifyEvent {
    private final boolean isBind;

    public ShowVerifyEvent(boolean isBind) {
        this.isBind = isBind;
    }

    public boolean isBind() {
        return isBind;
    }
}
