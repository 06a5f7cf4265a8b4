/*
 * Holds a static alias to the application's name string resource id, inside a class that cannot be
 * instantiated.
 */
package com.brirevan.i3launcher;

public final class AppResourceIds2 {

    private AppResourceIds2() {
        // Inaccessible
    }

    public static final class StringIds {

        private StringIds() {
            // Inaccessible
        }

        public static final int app_name = R.string.app_name;

    }
}
