/*
 * Static debug switches; IS_USERDEBUG compares Build.TYPE once, at class load.
 */
package com.brirevan.i3launcher;

import android.os.Build;

public class DebugFlags {

    public static boolean DEBUG_MODE = false;
    public static boolean IS_USERDEBUG = "userdebug".equals(Build.TYPE);
}
