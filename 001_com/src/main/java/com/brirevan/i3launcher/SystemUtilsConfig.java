/*
 * Holds a package-visible debug flag; setDebug logs each change before storing it.
 */
package com.brirevan.i3launcher;

public class SystemUtilsConfig {
    private static final String TAG = "SystemUtilsConfig";

    static boolean debug = false;

    public static void setDebug(boolean debug) {
        Logger.info(TAG, "setDebug debug=" + debug);
        SystemUtilsConfig.debug = debug;
    }
}
