/*
 * Exposes six fixed preview key strings through static getters; each getter returns the same
 * constant on every call.
 */
package com.brirevan.i3launcher;

/**
 * <p>预览功能
 */
public class PreviewKeys {
    private static final String PREVIEW_MAIN = "preview_main";
    private static final String PREVIEW_TELEPHONE = "preview_telephone";
    private static final String PREVIEW_CHAT = "preview_chat";
    private static final String PREVIEW_EXHIBIT = "preview_exhibit";
    private static final String PREVIEW_FEATURES = "preview_features";
    private static final String PREVIEW_QUICK = "preview_quick";

    /**
     * The keys are plain literals, so changing one changes the key every caller receives.
     */
    public static String getMainKey() {
        return PREVIEW_MAIN;
    }

    public static String getTelephoneKey() {
        return PREVIEW_TELEPHONE;
    }

    public static String getChatKey() {
        return PREVIEW_CHAT;
    }

    public static String getExhibitKey() {
        return PREVIEW_EXHIBIT;
    }

    public static String getFeaturesKey() {
        return PREVIEW_FEATURES;
    }

    public static String getQuickKey() {
        return PREVIEW_QUICK;
    }
}
