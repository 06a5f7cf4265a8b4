/*
 * Holds the prefix that ThemeServer adds to the front of its log tag.
 */
package com.brirevan.i3launcher;

public class ThemeServerConfig {
    public static String PREFIX = "theme_server_";
}
