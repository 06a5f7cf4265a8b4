/*
 * Holds one int constant, app_name, in a nested class; neither class can be instantiated from
 * outside.
 */
package com.brirevan.i3launcher;

public final class LauncherStringsE {
    private LauncherStringsE() {
    }

    public static final class StringRefs {
        /**
         * Same value as in the other four LauncherStrings classes.
         */
        public static final int app_name = 2131755221;

        private StringRefs() {
        }
    }
}
