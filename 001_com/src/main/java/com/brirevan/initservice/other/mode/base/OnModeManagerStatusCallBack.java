/*
 * Hooks called when mode init is done and before each switch, where true holds it.
 */
package com.brirevan.initservice.other.mode.base;

public interface OnModeManagerStatusCallBack {
    void onInitDone();

    boolean onRunFilter();
}
