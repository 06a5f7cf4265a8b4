/*
 * Holds the app name string resource id as a compile-time int constant inside a nested class that
 * cannot be instantiated.
 */
package com.brirevan.i3launcher;

public final class AppResources10 {
    private AppResources10() {
    }


    public static final class StringResources {
        private StringResources() {
        }
        public static final int app_name = 2131755221;
    }
}
