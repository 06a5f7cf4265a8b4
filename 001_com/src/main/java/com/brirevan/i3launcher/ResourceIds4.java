/*
 * Holds one Android string resource id as a compile-time constant, inside holder classes that
 * cannot be instantiated.
 */
package com.brirevan.i3launcher;

public final class ResourceIds4 {

    private ResourceIds4() {}

    public static final class StringIds {
        public static final int app_name = 2131755221;

        private StringIds() {}
    }
}
