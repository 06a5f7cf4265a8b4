/*
 * Int state values: enabled is 1 and disabled is 0, and visibility on is 1 and off is 0, so the
 * two groups use the same numbers.
 */
package com.brirevan.i3launcher;

public interface StateFlags {

    interface EnabledState {
        /**
         * Feature is disabled.
         */
        int DISABLED        = 0;

        /**
         * Feature is enabled.
         */
        int ENABLED         = 1;
    }

    interface VisibilityState {
        int ON              = 1;

        int OFF             = 0;
    }

}
