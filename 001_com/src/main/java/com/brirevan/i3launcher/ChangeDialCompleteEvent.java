/*
 * Mutable event object that carries one success flag for a finished dial change, with a toString
 * that prints that flag.
 */
package com.brirevan.i3launcher;

/**
 * 更换表盘完成事件
 */
public class ChangeDialCompleteEvent {
    private boolean success;

    public ChangeDialCompleteEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "ChangeDialCompleteEvent{" +
                "success=" + success +
                '}';
    }
}
