/*
 * Shared integer codes plus broadcast action and extra names for the launcher, grouped in nested
 * interfaces so callers can reference them as constants.
 */
package com.brirevan.i3launcher;

public interface LauncherConstants3 {

    interface CodeValues {
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_6 = 6;
        int CODE_7 = 7;
    }

    interface BroadcastActions {
        /**
         * Action asking for a launcher clock to be loaded; the dial source name travels in
         * EXTRA_DIAL_SOURCE_NAME.
         */
        String ACTION_LOAD_LAUNCHER_CLOCK = "com.brirevan.i3launcher.load_launcher_clock";
        String EXTRA_DIAL_SOURCE_NAME = "dial_source_name";

        /**
         * Action asking for the current launcher clock to be cleaned up.
         */
        String ACTION_CLEAN_LAUNCHER_CLOCK = "com.brirevan.i3launcher.clean_launcher_clock";

        String ACTION_BUBBLE_TOAST = "com.brirevan.i3launcher.bubbles1.toast";

        /**
         * The last three actions are external broadcast names and must match their senders
         * exactly.
         */
        String ACTION_POWER_SAVE_CHANGE = "xtc.setting.action.POWER_SAVE_CHANGE";
        String ACTION_SPORT_STATUS = "com.brirevan.sport.action.SPORT_STATUS";
        String ACTION_BIND_STATUS_CHANGE = "com.brirevan.initservice.action.BIND_STATUS_CHANGE";
    }
}
