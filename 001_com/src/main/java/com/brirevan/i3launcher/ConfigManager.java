/*
 * Holds one shared UploadConfig. setConfig refuses null with a warning and keeps the current one,
 * and getConfig creates a default UploadConfig on first use if none was set.
 */
package com.brirevan.i3launcher;

public class ConfigManager {

    private static final String TAG = "ConfigAgent";

    private static UploadConfig config;

    private ConfigManager() {
    }

    public static void setConfig(UploadConfig config) {
        if (config == null) {
            Logger.warning(TAG, "02010605");
            return;
        }

        ConfigManager.config = config;

    }

    public static UploadConfig getConfig() {
        if (config == null) {
            config = new UploadConfig();
        }
        return config;
    }
}
