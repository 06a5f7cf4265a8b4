/*
 * Listener told when the top mode changes and when the long-battery mode's prepared state changes.
 */
package com.brirevan.initservice.other.mode.base;

import com.brirevan.initservice.other.mode.module.Mode;

public interface OnModeChangedCallBack {
    void onModeChanged(Mode target);
    void onLongBatteryPreparedChanged(boolean isPrepared);
}
