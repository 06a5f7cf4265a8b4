/*
 * Holds constant int tables grouped by kind: styles, strings, layouts, ids, drawables, dimensions,
 * colors, booleans and attributes, plus two int arrays in Styleable built from the Attr values.
 * Every table is a final class with a private constructor, so none is ever instantiated, and
 * callers read only its static fields. The plain int fields are compile-time constants, so code
 * that uses them holds its own copies of the values, and a change here takes effect only after
 * that code is recompiled.
 */
package com.brirevan.i3launcher;

/**
 * Inside this class, the nested String and Integer classes hide java.lang.String and
 * java.lang.Integer, so code added here must write those names out in full.
 */
public final class Resources4 {
    /**
     * The private constructor blocks instantiation, leaving Resources4 as a namespace for its
     * nested tables.
     */
    private Resources4() {}

    /**
     * Pairs two arrays with index constants; each constant gives the position of one entry in the
     * array named before the underscore.
     */
    public static final class Styleable {
        /**
         * Assigned only in the static block below, because an array is not a compile-time
         * constant.
         */
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        /**
         * Positions in FontFamilyFont: the six values 0 to 5 each name one of the six slots, with
         * android_fontStyle at 2 and android_fontWeight at 1.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * Positions in FontFamily that follow the fill order; for example,
         * FontFamily[FontFamily_fontProviderFetchTimeout] reads slot 3, which holds
         * Attr.fontProviderFetchTimeout.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        static {
            // Runs on first use of a Styleable array; reading only the index constants does not
            // trigger it, since they are compile-time constants.
            int[] iArr = new int[6];
            iArr[0] = Attr.fontProviderAuthority;
            iArr[1] = Attr.fontProviderCerts;
            iArr[2] = Attr.fontProviderFetchStrategy;
            iArr[3] = Attr.fontProviderFetchTimeout;
            iArr[4] = Attr.fontProviderPackage;
            iArr[5] = Attr.fontProviderQuery;
            // FontFamily must keep six entries in this order, or the FontFamily_ index constants
            // point at the wrong attribute or past the end.
            FontFamily = iArr;
            // Rebinding iArr to a fresh array keeps FontFamily pointing at the first array;
            // writing into the old array instead would overwrite FontFamily.
            iArr = new int[6];
            // The first three slots hold literal values rather than Attr fields, and the last
            // three come from Attr.
            iArr[0] = 16844082;
            iArr[1] = 16844083;
            iArr[2] = 16844095;
            iArr[3] = Attr.font;
            iArr[4] = Attr.fontStyle;
            iArr[5] = Attr.fontWeight;
            // FontFamilyFont gets the second array, which must keep length 6 so that index 5,
            // FontFamilyFont_fontWeight, stays in range.
            FontFamilyFont = iArr;
        }

        private Styleable() {}
    }

    /**
     * Unlike Attr, no table from here down to Bool feeds the Styleable arrays, so these values can
     * change without touching the static block above.
     */
    public static final class Style {
        public static final int TextAppearance_Compat_Notification = 2131820824;
        public static final int TextAppearance_Compat_Notification_Info = 2131820825;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820826;
        public static final int TextAppearance_Compat_Notification_Time = 2131820827;
        public static final int TextAppearance_Compat_Notification_Title = 2131820828;
        public static final int Widget_Compat_NotificationActionContainer = 2131820941;
        public static final int Widget_Compat_NotificationActionText = 2131820942;

        private Style() {}
    }

    public static final class String {
        public static final int status_bar_notification_info_overflow = 2131756109;

        private String() {}
    }

    public static final class Layout2 {
        public static final int notification_action = 2131493294;
        public static final int notification_action_tombstone = 2131493295;
        public static final int notification_template_custom_big = 2131493296;
        public static final int notification_template_icon_group = 2131493297;
        public static final int notification_template_part_chronometer = 2131493298;
        public static final int notification_template_part_time = 2131493299;

        private Layout2() {}
    }

    public static final class Integer {
        public static final int status_bar_notification_info_maxnum = 2131427339;

        private Integer() {}
    }

    public static final class Id {
        public static final int action_container = 2131361811;
        public static final int action_divider = 2131361813;
        public static final int action_image = 2131361814;
        public static final int action_text = 2131361820;
        public static final int actions = 2131361821;
        public static final int async = 2131361850;
        public static final int blocking = 2131361861;
        public static final int chronometer = 2131361938;
        public static final int forever = 2131362058;
        public static final int icon = 2131362103;
        public static final int icon_group = 2131362105;
        public static final int info = 2131362115;
        public static final int italic = 2131362118;
        public static final int line1 = 2131362482;
        public static final int line3 = 2131362483;
        public static final int normal = 2131362609;
        public static final int notification_background = 2131362610;
        public static final int notification_main_column = 2131362611;
        public static final int notification_main_column_container = 2131362612;
        public static final int right_icon = 2131362669;
        public static final int right_side = 2131362673;
        public static final int tag_transition_group = 2131362857;
        public static final int text = 2131362859;
        public static final int text2 = 2131362860;
        public static final int time = 2131362872;
        public static final int title = 2131362874;

        private Id() {}
    }

    public static final class Drawable2 {
        public static final int notification_action_background = 2131166273;
        public static final int notification_bg = 2131166274;
        public static final int notification_bg_low = 2131166275;
        public static final int notification_bg_low_normal = 2131166276;
        public static final int notification_bg_low_pressed = 2131166277;
        public static final int notification_bg_normal = 2131166278;
        public static final int notification_bg_normal_pressed = 2131166279;
        public static final int notification_icon_background = 2131166281;
        public static final int notification_template_icon_bg = 2131166285;
        public static final int notification_template_icon_low_bg = 2131166286;
        public static final int notification_tile_bg = 2131166287;
        public static final int notify_panel_notification_icon_bg = 2131166288;

        private Drawable2() {}
    }

    public static final class Dimen {
        public static final int compat_button_inset_horizontal_material = 2131099755;
        public static final int compat_button_inset_vertical_material = 2131099756;
        public static final int compat_button_padding_horizontal_material = 2131099757;
        public static final int compat_button_padding_vertical_material = 2131099758;
        public static final int compat_control_corner_material = 2131099759;
        public static final int notification_action_icon_size = 2131100481;
        public static final int notification_action_text_size = 2131100482;
        public static final int notification_big_circle_margin = 2131100483;
        public static final int notification_content_margin_start = 2131100485;
        public static final int notification_large_icon_height = 2131100486;
        public static final int notification_large_icon_width = 2131100487;
        public static final int notification_main_column_padding_top = 2131100488;
        public static final int notification_media_narrow_margin = 2131100489;
        public static final int notification_right_icon_size = 2131100490;
        public static final int notification_right_side_padding_top = 2131100491;
        public static final int notification_small_icon_background_padding = 2131100492;
        public static final int notification_small_icon_size_as_large = 2131100493;
        public static final int notification_subtext_size = 2131100494;
        public static final int notification_top_pad = 2131100495;
        public static final int notification_top_pad_large_text = 2131100496;

        private Dimen() {}
    }

    public static final class Color2 {
        public static final int notification_action_color_filter = 2131034703;
        public static final int notification_icon_bg_color = 2131034705;
        public static final int ripple_material_light = 2131034737;
        public static final int secondary_text_default_material_light = 2131034741;

        private Color2() {}
    }

    public static final class Bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private Bool() {}
    }

    /**
     * Supplies the values the Styleable static block copies into FontFamily and FontFamilyFont;
     * because they are constants, those copies are fixed when Styleable is compiled.
     */
    public static final class Attr {
        public static final int font = 2130903304;
        public static final int fontProviderAuthority = 2130903306;
        public static final int fontProviderCerts = 2130903307;
        public static final int fontProviderFetchStrategy = 2130903308;
        public static final int fontProviderFetchTimeout = 2130903309;
        public static final int fontProviderPackage = 2130903310;
        public static final int fontProviderQuery = 2130903311;
        public static final int fontStyle = 2130903312;
        public static final int fontWeight = 2130903313;

        private Attr() {}
    }
}
