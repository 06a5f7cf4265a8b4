/*
 * Builds the fixed "Launcher-more" name, either alone or followed by a hyphen and the caller's
 * suffix.
 */
package com.brirevan.i3launcher;

public class LauncherMoreKt {
    /** Name with suffix */
    public static String suffixedName(String suffix){
       return "Launcher-more-" + suffix;
    }

    /** Base name */
    public static String getName(){
        return "Launcher-more";
    }
}
