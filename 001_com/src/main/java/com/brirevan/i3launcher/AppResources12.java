/*
 * Re-exports generated drawable and colour resource IDs through nested holder classes that cannot
 * be instantiated, so callers reach them through one class.
 */
package com.brirevan.i3launcher;

public final class AppResources12 {
    private AppResources12() {
    }

    public static final class DrawableRes {
        public static final int bg_theme_youth_fragment = R.drawable.bg_theme_youth_fragment;
        private DrawableRes() {}
    }

    public static final class ColorRes {
        public static final int color_black = R.color.color_black;
        private ColorRes() {
        }
    }
}
