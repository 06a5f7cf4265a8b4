/*
 * Mutable event holding one screen-off flag. The flag reads false until setScreenOff is called.
 */
package com.brirevan.initservice.event;

public class WatchLockedScreenOffEvent {
    private boolean isScreenOff;

    public boolean isScreenOff() {
        return isScreenOff;
    }

    /**
     * Sets the flag in place, so an instance shared between receivers shows the latest value to
     * all of them.
     */
    public void setScreenOff(boolean screenOff) {
        isScreenOff = screenOff;
    }

    @Override
    public String toString() {
        return "WatchLockedScreenOffEvent{" +
                "isScreenOff=" + isScreenOff +
                '}';
    }
}
