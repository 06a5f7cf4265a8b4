/*
 * Builds log tags under one prefix: tagFor("Preview") gives "CameraX-Preview".
 */
package com.brirevan.i3launcher;

public class CameraXLog {

    private static final String TAG = "CameraX";

    public static String tagFor(String postFix) {
        return TAG + "-" + postFix;
    }

    public static String getTag() {
        return TAG;
    }
}
