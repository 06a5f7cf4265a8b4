package com.android.systemui.screenshot;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * Screenshot switch and the action bound to a double click of the side key, as the system stores
 * them: persist.sys.screenshot (1 = screenshots on, the default) and
 * persist.sys.double.click.type (0 = nothing bound).
 */
public class DoubleClickReceiver {

    public static boolean isScreenshotEnabled() {
        return SystemProperties.getInt("persist.sys.screenshot", 1) == 1;
    }

    public static int getClickType() {
        return SystemProperties.getInt("persist.sys.double.click.type", 0);
    }
}
