/*
 * Contract for showing, hiding and querying the unlock view; UnlockStates holds the state values
 * that implementations compare against.
 */
package com.brirevan.i3launcher;

public interface UnlockController {

    void show(boolean isShowChargeAnim);

    void hide();

    void hideWithReason(String reason);

    boolean isSecure();

    boolean isFinished();

    boolean isActive();


    interface UnlockStates {
        int STATE_HIDDEN = 0;
        int STATE_SHOWING = 1;
        int STATE_SHOWN = 2;
    }
}
