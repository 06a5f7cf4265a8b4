package com.brirevan.i3launcher;

import android.content.Context;

public class DefaultSecurityCheck {

    /**
     * Default platform: no security check is performed.
     */
    public static void performCheck(Context context) {
        // This method only logs and never checks or blocks anything.
        Logger.debug("SecureCheck", "default platform, do nothing.");
    }
}
