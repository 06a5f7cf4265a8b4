/*
 * Holds the app name's string resource id as a constant in nested classes that cannot be
 * instantiated.
 */
package com.brirevan.i3launcher;

public final class ResourceIds6 {

    private ResourceIds6() {
        // deny instantiation
    }

    public static final class StringIds {
        private StringIds() {
            // deny instantiation
        }

        public static final int app_name = 2131755221;
    }
}
