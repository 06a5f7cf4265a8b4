/*
 * Builds a fixed develop tag; suffix "x" gives "Launcher-develop-x".
 */
package com.brirevan.i3launcher;

public class DevelopVersion {

    public static String getSuffixedDevelopTag(String suffix) {
        return getDevelopTag() + "-" + suffix;
    }

    public static String getDevelopTag() {
        return "Launcher-develop";
    }
}
