/*
 * Exposes the generated R.string.app_name id through a holder class that cannot be instantiated.
 */
package com.brirevan.i3launcher;

public final class AppResources9 {

    private AppResources9() {
    }

    public static final class StringResources{

        private StringResources() {
        }

        public static final int app_name = R.string.app_name;
    }
}
