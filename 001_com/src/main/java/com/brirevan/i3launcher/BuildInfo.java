package com.brirevan.i3launcher;

/**
 * Stores values for the build system and build configuration.
 */
public final class BuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String FLAVOR_NAME = "";
    public static final boolean DEBUG_ENABLED = false;
    public static final int VERSION_CODE = -1;
    public static final String MULTIDEX_PACKAGE = "android.support.multidex";
}
