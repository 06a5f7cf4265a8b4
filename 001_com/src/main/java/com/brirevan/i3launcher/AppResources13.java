/*
 * Exposes the app_name string resource id through a non-instantiable nested holder.
 */
package com.brirevan.i3launcher;

public final class AppResources13 {

    private AppResources13(){}

    public static final class AppNameResIds{
        private AppNameResIds(){}

        public static final int app_name = R.string.app_name;
    }
}
