/*
 * Holds a fixed resource id for the app name string.
 */
package com.brirevan.i3launcher;

public final class Resources5 {

    private Resources5() {
    }

    public static final class StringRes {

        public static final int app_name = 2131755221;

        private StringRes() {
        }

    }

}
