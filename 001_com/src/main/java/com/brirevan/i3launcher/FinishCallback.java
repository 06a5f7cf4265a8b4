/*
 * No-argument completion listener, registered with ModuleSwitchManager.addCallback and
 * removeCallback.
 */
package com.brirevan.i3launcher;

public interface FinishCallback {

    /**
     * 结束时回调
     */
    void onFinished();
}
