/*
 * Theme preset ids as literal numbers, and theme default string ids copied from the generated R
 * class, each in a nested holder with a private constructor.
 */
package com.brirevan.i3launcher;

/**
 * 主题资源ID
 *
 */
public final class ThemeResourceIds {
    
    private ThemeResourceIds() {}
    
    
    /**
     * 主题预设资源ID
     */
    public static final class ThemePresetIds {
        /**
         * These fill the gap between 2130837506 and 2130837511 in
         * ChargeResourceIds.ChargeDrawableIds, so a new literal in either class must avoid numbers
         * the other already uses.
         */
        public static final int I32_themes_preset_ = 2130837507;
        public static final int I32_themes_preset_3 = 2130837508;
        public static final int I32_themes_preset_6 = 2130837509;
        public static final int I32_themes_preset_7 = 2130837510;

        private ThemePresetIds() {}
    }
    
    /**
     * 主题默认资源ID
     */
    public static final class ThemeDefaultIds {
        /**
         * Copies of R.string constants. Removing one of these string resources breaks compilation
         * here.
         */
        public static final int I32_theme_default_0 = com.brirevan.i3launcher.R.string.I32_theme_default_0;
        public static final int I32_theme_default_1 = com.brirevan.i3launcher.R.string.I32_theme_default_1;
        public static final int I32_theme_default_2 = com.brirevan.i3launcher.R.string.I32_theme_default_2;
        public static final int I32_theme_default_3 = com.brirevan.i3launcher.R.string.I32_theme_default_3;
        public static final int I32_theme_default_6 = com.brirevan.i3launcher.R.string.I32_theme_default_6;
        public static final int I32_theme_default_7 = com.brirevan.i3launcher.R.string.I32_theme_default_7;

        private ThemeDefaultIds() {}
    }
}
