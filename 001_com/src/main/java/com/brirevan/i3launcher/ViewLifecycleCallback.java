/*
 * Declares five no-argument, no-result callbacks and imposes no order among them.
 */
package com.brirevan.i3launcher;

/**
 * view生命周期回调
 */

public interface ViewLifecycleCallback {

    void onStart();

    void onStop();

    void onShow();

    void onHide();

    void onReset();


}
