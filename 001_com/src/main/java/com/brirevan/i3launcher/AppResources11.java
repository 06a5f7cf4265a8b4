/*
 * Holds a non-instantiable namespace with one integer resource id for the app name.
 */
package com.brirevan.i3launcher;

/**
 *
 * app资源访问类
 */
public final class AppResources11 {

    private AppResources11() {
    }

    public static final class AppStringRes {

        public static final int app_name = 2131755221;

        private AppStringRes() {
        }
    }
}
