/*
 * Holds the app_name string resource id as a constant in a nested Strings class.
 */
package com.brirevan.i3launcher;

public final class LauncherStringIds {

    private LauncherStringIds() {
    }

    public static final class Strings {
        private Strings() {
        }

        public static final int app_name = R.string.app_name;
    }
}
