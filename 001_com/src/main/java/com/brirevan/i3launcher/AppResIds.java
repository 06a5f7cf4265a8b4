/*
 * Holds a hard-coded string resource id in a constants class that cannot be instantiated.
 */
package com.brirevan.i3launcher;

/**
 * 业务资源id
 */
public final class AppResIds {
    private AppResIds() {
    }

    public static final class StringRes {
        public static final int app_name = 2131755221;

        private StringRes() {
        }
    }
}
