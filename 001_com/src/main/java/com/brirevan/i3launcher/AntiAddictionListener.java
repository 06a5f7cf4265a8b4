/*
 * Callbacks an anti-addiction component implements so it can be started, stopped, told of switch
 * and config changes, and asked whether it is enabled.
 */
package com.brirevan.i3launcher;

import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;

/**
 * 防沉迷先决条件
 */
public interface AntiAddictionListener {
    void onStart();

    void onStop();

    void onSwitchChanged(boolean isEnable);

    boolean onConfigUpdated(DbAntiAddictionConfig dbConfig, boolean isEnable);

    boolean isEnabled();
}
