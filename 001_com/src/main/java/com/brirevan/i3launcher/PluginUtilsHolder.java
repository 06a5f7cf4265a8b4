/*
 * A final class that cannot be instantiated and has no members besides its private constructor.
 */
package com.brirevan.i3launcher;

@SuppressWarnings("WeakerAccess")
public final class PluginUtilsHolder {

    private PluginUtilsHolder() {
    }
}
