/*
 * Holds the app name string resource id in a nested class of constants that cannot be
 * instantiated.
 */
package com.brirevan.i3launcher;

public final class AppResources7 {
    private AppResources7() {
    }

    public static final class StringRes {
        private StringRes() {
        }

        public static final int app_name = 2131755221;
    }
}
