/*
 * Static package-name and activity class-name checks; both switch on the string, so a null
 * argument throws NullPointerException.
 */
package com.brirevan.i3launcher;

/**
 * 包名: com.brirevan.i3launcher
 */
public class WatchModelFunUtils {

    private static final String TAG = "WatchModelFunUtils";

    public static boolean isSpecialPackage(String packageName) {
        // Returns true for any package except two fixed ones; the migration package returns true
        // only while FeatureFlags.isFeature31020() is on.
        switch (packageName) {
            case "com.brirevan.dialstore":
            case "com.brirevan.personalitydress":
                return false;
            case "com.brirevan.migration":
                if (FeatureFlags.isFeature31020()) {
                    return true;
                } else {
                    return false;
                }
            default:
                return true;
        }
    }

    public static boolean isCameraActivity(String className) {
        // Only TakePhotoMainActivity and CameraRecordVideoActivity return false; every other class
        // name returns true.
        switch (className) {
            case "com.brirevan.camera.app.module.album.view.AlbumActivity":
            case "com.brirevan.camera.app.module.integrate.main.view.CameraActivity":
                return true;
            case "com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity":
            case "com.brirevan.camera.app.module.video.view.CameraRecordVideoActivity":
                return false;
            default:
                return true;
        }
    }


}
