package com.brirevan.i3launcher;

/**
 * 记录应用包名及版本的日志
 */
public class AppInfoLogger {
    private static final String TAG = "AppInfoLogger";

    /**
     * @param scene 记录场景，如 "package_init"
     */
    public static void logVersionedPackage(String packageName, String versionName, int versionCode, String scene) {
        Logger.info(TAG, scene + ": " + packageName + ", versionName=" + versionName + ", versionCode=" + versionCode);
    }
}
