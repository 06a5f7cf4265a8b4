/*
 * Collects action strings for wear reminders and their notifications and alarms, first watch
 * binding, record-sync triggers, low-fever reminders and wear-state updates.
 */
package com.brirevan.i3launcher;

public class WearReminderActions {

    public static final String WEAR_REMIND = "ACTION_WEAR_REMIND";

    public static final String WEAR_REMIND_NOTIFICATION = "ACTION_CREATE_WEAR_REMIND_NOTIFICATION";

    public static final String WEAR_REMIND_ALARM = "ACTION_START_WEAR_REMIND_ALARM";

    /**
     * Unlike the ACTION_ strings, this and the next two are full package-style names, which must
     * match senders and receivers exactly.
     */
    public static final String WEAR_REMIND_RECEIVER = "com.brirevan.i3launcher.action.wearreminder";

    public static final String FIRST_BIND_WATCH = "com.brirevan.initservice.action.FIRST_BIND_WATCH";

    public static final String SYNC_RECORD_TRIGGER = "com.brirevan.sync.record.trigger";

    public static final String LOW_FEVER_REMINDER = "ACTION_LOW_FEVER_REMINDER";

    public static final String UPDATE_WEAR_STATE = "ACTION_UPDATE_WEAR_STATE";

}
