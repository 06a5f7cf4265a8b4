/*
 * Non-instantiable class; the private constructor is its only member.
 */
package com.brirevan.i3launcher;

public final class PluginUtils {

    private PluginUtils() {

    }
}
