/*
 * Two no-argument callbacks, one signalled on activation and one on deactivation.
 */
package com.brirevan.i3launcher;

public interface AntiAddictionCallback {
    void onActivate();

    void onDeactivate();
}
