/*
 * Holds a fixed integer resource id that names the application's display string.
 */
package com.brirevan.i3launcher;

public final class AppResources2 {

    private AppResources2() {}

    public static final class StringResources {

        private StringResources() {}

        public static final int app_name = 2131755221;
    }
}
