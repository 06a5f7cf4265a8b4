/*
 * Keeps one process-wide CollectConfig in a static field. setConfig replaces it and then runs the
 * onConfigUpdated hook. getConfig hands it out, creating a default instance on first use.
 */
package com.brirevan.i3launcher;

/**
 * 对于配置 etc的数据收集配置管理
 */
public class CollectConfigManager {

    private static CollectConfig config;
    private static final String TAG = CollectConfigManager.class.getName();

    public static void setConfig(CollectConfig config) {
        // A null config is logged and ignored, so the previous config stays in place.
        if (config == null) {
            Logger.warning(TAG, "02010605");
            return;
        }
        CollectConfigManager.config = config;
        onConfigUpdated();
    }

    public static CollectConfig getConfig() {
        // Falls back to a fresh default CollectConfig, which then stays as the shared instance.
        if (config == null) {
            config = new CollectConfig();
        }
        return config;
    }

    private CollectConfigManager() {
    }

    /**
     * Runs after each accepted setConfig call. The body is empty.
     */
    public static void onConfigUpdated() {

    }
}
