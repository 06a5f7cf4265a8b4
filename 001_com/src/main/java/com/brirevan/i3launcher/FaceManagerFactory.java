/*
 * Maps an SDK name string to a concrete BaseFaceManager, or builds the unlock adapter for the SDK
 * that is in use now.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 按SDK名称创建人脸管理器和解锁适配器。
 */
public class FaceManagerFactory {

    public static BaseFaceManager createFaceManager(Context context) {

        // Uses the SDK that a new enrollment would use (XTC if it is enabled, otherwise megvii),
        // not the SDK stored for existing data.
        return createFaceManager(context, FaceUnlockManager.getInstance(context).getAvailableSdkName());
    }

    public static FaceUnlockAdapter createUnlockAdapter(Context context) {
        String currentSdkName = FaceUnlockManager.getInstance(context).getCurrentSdkName();
        return new FaceUnlockAdapterImpl(context, currentSdkName);
    }

    public static BaseFaceManager createFaceManager(Context context, String sdkName) {
        // The match is exact and case-sensitive. Any other name throws a RuntimeException, and
        // this includes "none", which FaceUnlockManager stores when no face data exists.
        switch (sdkName) {
            case "megvii":
                return new MegviiFaceManager(context);

            case "XTC":
                return new XtcFaceIdManager(context);

            default:
                throw new RuntimeException("Unknown face id sdk name: " + sdkName);
        }
    }

}
