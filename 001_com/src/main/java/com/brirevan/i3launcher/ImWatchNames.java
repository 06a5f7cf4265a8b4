/*
 * Builds names from the fixed "IM-Watch" base, with hyphen prefixing.
 */
package com.brirevan.i3launcher;

public class ImWatchNames {

    public static String withPrefix(String name) {
        return "IM-Watch-" + name;
    }

    public static String getBaseName() {
        return "IM-Watch";
    }
}
