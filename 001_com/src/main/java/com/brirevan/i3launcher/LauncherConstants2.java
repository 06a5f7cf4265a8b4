/*
 * Groups shared launcher constants: a prefix for settings keys, two request codes, and the action
 * string of a charger broadcast.
 */
package com.brirevan.i3launcher;

/***
 * 类描述：常量类
 */
public interface LauncherConstants2 {

    String SETTING_PREFIX = "Setting_";

    interface RequestCodes {

        int CODE_FIRST = 2569;

        int CODE_SECOND = 2669;
    }

    interface ChargerActions {

        String CHARGER_PLAY_INIT_ACTION = "com.brirevan.launcher.action.CHARGER_PLAY_INIT";
    }
}
