/*
 * Listener for contact-setting updates: receives the set of changed modes, or the error from a
 * failed fetch.
 */
package com.brirevan.initservice.other.mode.contact;

import com.brirevan.initservice.other.mode.module.Mode;

import java.util.Set;

/**
 * 联系人模式设置变更回调
 */
public interface OnModeContactSettingChangeCallBack {

    void onContactChange(Set<Mode> changeModes);

    void onGetContactFailed(Throwable e);
}
