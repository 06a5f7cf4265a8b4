/*
 * Holds two platform name constants as public static strings.
 */
package com.brirevan.i3launcher;

public class BuildNames {
    public static final String PLATFORM_NUCLEUS = "Nucleus";
    public static final String PLATFORM_ANDROID = "Android";
}
