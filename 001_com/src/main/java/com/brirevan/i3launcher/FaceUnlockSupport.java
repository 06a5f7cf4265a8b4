/*
 * Checks whether face unlock can run for a named SDK. The recognition module must pass first, then
 * the anti-spoofing module. It also reports whether a named SDK has face data, through a new
 * FaceDataManager.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class FaceUnlockSupport {

    public static boolean isFaceUnlockAvailable(Context context, String faceSdkName) {
        if (!FaceRecognizeUtil.checkRecognizeModuleValid(context, faceSdkName)) {
            return false;
        }
        // Reached only when the recognition module check has passed.
        if (!FaceAntiSpoofingUtil.checkFasModuleValid(context, faceSdkName)) {
            return false;
        }
        return true;
    }

    public static boolean isSdkSupported(String sdkName) {
        FaceDataManager helper = new FaceDataManager(sdkName);
        return helper.hasFaceData();
    }
}
