/*
 * Holds a single string resource identifier as a fixed int inside non-instantiable holder classes.
 */
package com.brirevan.i3launcher;

public final class Resources3 {
    private Resources3() {
    }

    public static final class StringRes {
        private StringRes() {
        }

        public final static int app_name = 2131755221;

    }
}
