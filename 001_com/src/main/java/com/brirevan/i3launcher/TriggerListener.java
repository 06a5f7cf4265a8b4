/*
 * Declares a local callback for trigger start, stop, state, type and event notifications.
 */
package com.brirevan.i3launcher;

public interface TriggerListener {
    void onTriggerStart();

    void onTriggerState(int status);

    void onTriggerEvent(int triggerType, String timeZone);

    void onTriggerStop();

    void onTriggerType(int type);
}
