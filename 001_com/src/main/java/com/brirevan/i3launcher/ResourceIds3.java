/*
 * Holds Android resource IDs from R under local names: wallpaper and app strings in AppIds, and a
 * placeholder drawable in DrawableIds. Private constructors stop instantiation.
 */
package com.brirevan.i3launcher;

public final class ResourceIds3 {

    private ResourceIds3() {}

    public static final class AppIds {
        public static final int cl_wallpaper;
        public static final int app_name = R.string.app_name;
        public static final int preview_wallpaper;
        public static final int static_wallpaper;
        public static final int example = R.string.example;
        private AppIds() {}

        static{
            cl_wallpaper = R.string.cl_wallpaper;
            preview_wallpaper = R.string.preview_wallpaper;
            static_wallpaper = R.string.static_wallpaper;
        }
    }

    public static final class DrawableIds {
        public static final int livewallpaper_placeholder;

        static {
            livewallpaper_placeholder = R.drawable.livewallpaper_placeholder;
        }

        private DrawableIds() {}
    }
}
