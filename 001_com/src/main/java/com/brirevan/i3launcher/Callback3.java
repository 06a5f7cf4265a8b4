/*
 * Declares one no-argument callback that implementers run when they are notified.
 */
package com.brirevan.i3launcher;

/**
 * 回调接口
 */
public interface Callback3 {

    void onCallback();
}
