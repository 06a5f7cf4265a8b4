// Stand-in for the watch framework's extended window flags (WindowFlagUtils); the platform window has no such flags, so nothing is set here.
package com.brirevan.ultraframework.util;

import android.view.Window;

public class WindowFlagUtils {

    public static void addFlagsEx(Window window, int flagsEx) {
    }
}
