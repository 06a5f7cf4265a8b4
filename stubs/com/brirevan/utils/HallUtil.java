// Stand-in for the watch maker's hall-sensor utility in its framework (a device, not in android-all): reads the lid state the system keeps in its properties; a host without a hall sensor reads closed.
package com.brirevan.utils;

import android.os.SystemProperties;

public class HallUtil {

    public static boolean hallOpen() {
        return SystemProperties.getBoolean("persist.sys.hall.open", false);
    }

    public static boolean kernelHallOpen() {
        return SystemProperties.getBoolean("sys.hall.kernel.open", false);
    }
}
