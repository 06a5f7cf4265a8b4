/*
 * Turns an integer frame view state into a readable name for logging.
 */
package com.brirevan.i3launcher;

public class FrameViewStates {
    private static final String TAG = "FrameViewStateUtils";


    /**
     * 0 is NORMAL, 1 to 4 are pull-down states and 11 to 13 are pull-up states. Any other value,
     * such as 5 or 10, returns UNKNOWN.
     */
    public static String stateName(int state) {
        if (state == 0) {
            return "NORMAL";
        } else if (state == 1) {
            return "PULL_DOWN_OPEN_ING";
        } else if (state == 4) {
            return "PULL_DOWN_OPEN_ING_SHOW";
        } else if (state == 3) {
            return "PULL_DOWN_OPENED";
        } else if (state == 2) {
            return "PULL_DOWN_CLOSE_ING";
        } else if (state == 11) {
            return "PULL_UP_OPEN_ING";
        } else if (state == 12) {
            return "PULL_UP_CLOSE_ING";
        } else if (state == 13) {
            return "PULL_UP_OPENED";
        }

        return "UNKNOWN";
    }
}
