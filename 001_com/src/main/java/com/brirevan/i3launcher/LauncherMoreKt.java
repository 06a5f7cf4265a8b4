package com.brirevan.i3launcher;

public class LauncherMoreKt {
    /** Name with suffix */
    public static String suffixedName(String s){
       // Prepends the base name and a hyphen, e.g. "x" gives "Launcher-more-x".
       return "Launcher-more-" + s;
    }

    /** Base name */
    public static String getName(){
        return "Launcher-more";
    }
}
