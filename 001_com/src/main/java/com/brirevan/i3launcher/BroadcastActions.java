/*
 * String keys for broadcasts: intent actions for location success, account sync success, setting
 * class and fun data init complete, plus one extra key.
 */
package com.brirevan.i3launcher;

public interface BroadcastActions {

    String ACTION_LOCATION_SUCCESS          = "xtc.watch.location.action.LOCATION_SUCCESS";
    String ACTION_SYNC_ACCOUNT_SUCCESS      = "com.brirevan.initservice.action.SYNC_ACCOUNT_SUCCESS";
    String ACTION_SETTING_CLASS             = "com.brirevan.setting.action.CLASS.ACTION";
    /**
     * This one is an extra key, not an action, and it shares the setting prefix with
     * ACTION_SETTING_CLASS.
     */
    String EXTRA_SETTING_STATE              = "com.brirevan.setting.extra.STATE";
    String ACTION_FUN_DATA_INIT_COMPLETE    = "com.brirevan.funmanager.FUN_DATA_INIT_COMPLETE";

}
