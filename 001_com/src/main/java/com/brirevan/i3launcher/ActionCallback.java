/*
 * Callbacks reporting that an action ran, and naming actions as they are selected or dismissed.
 */
package com.brirevan.i3launcher;

/**
 * 拉上操作的回调，用于通知操作的结果
 */
public interface ActionCallback {
    void onAction();

    void onSelected(String actionName);

    void onDismissed(String actionName);
}
