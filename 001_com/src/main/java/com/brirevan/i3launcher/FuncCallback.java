/*
 * Signals that a power function was triggered; PowerFuncManager's callback resumes the AodManager
 * view.
 */
package com.brirevan.i3launcher;

public interface FuncCallback {

    /**
     * 功能被触发（开始执行）
     */
    void onTriggered();
}
