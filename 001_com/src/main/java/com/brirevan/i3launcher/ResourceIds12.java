package com.brirevan.i3launcher;

/**
 * Holds one compile-time integer id in a nested, non-instantiable class.
 */
public final class ResourceIds12 {
    private ResourceIds12() {
    }

    public static final class StringIds {
        private StringIds() {
        }

        public static final int app_name = 2131755221;
    }
}
