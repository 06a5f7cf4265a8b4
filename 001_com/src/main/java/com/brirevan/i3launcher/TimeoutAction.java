/*
 * Single-method callback, onTrigger, which takes and returns nothing.
 */
package com.brirevan.i3launcher;

/**
 * 超时任务
 */
public interface TimeoutAction {

    void onTrigger();
}
