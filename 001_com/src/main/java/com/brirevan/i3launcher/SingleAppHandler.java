/*
 * Per-app limit check, a sweep of foreground and running apps, and hooks for screen on and off.
 */
package com.brirevan.i3launcher;

import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;

public interface SingleAppHandler {
    boolean isSingleAppLimited(DbAntiAddictionConfig config, boolean checkIfLimited);

    void checkForegroundApp();

    void onScreenOn();

    void onScreenOff();
}
