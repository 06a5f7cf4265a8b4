/*
 * Non-instantiable holder exposing one fixed int id through the nested StringResources class,
 * which cannot be instantiated either.
 */
package com.brirevan.i3launcher;

public final class Resources2 {
    private Resources2() {
    }

    public static final class StringResources {
        public static final int app_name = 2131755221;

        private StringResources() {
        }
    }
}
