/*
 * Holds integer resource id constants, grouped by resource type into nested classes that cannot be
 * instantiated. The styleable group pairs int arrays with index constants into those arrays. The
 * int fields are compile-time constants, so their values are copied into the code that uses them,
 * and changing one needs those users to be recompiled.
 */
package com.brirevan.i3launcher;

public final class R3 {
    /**
     * Private so that R3 serves only as a namespace for its nested constant classes.
     */
    private R3() {
    }

    /**
     * String resource ids. Each group below follows the same pattern: a private constructor and
     * only static constants.
     */
    public static final class string {
        private string() {
        }

        /**
         * Only one string id is defined here. Lookups of other string names need a different
         * source of ids.
         */
        public static final int status_bar_notification_info_overflow = 2131756109;
    }

    /**
     * Style ids. Their names follow the resource names, with dots in the resource names written as
     * underscores.
     */
    public static final class style {
        private style() {
        }

        /**
         * These ids run in order from 2131820824 to 2131820828. The two action styles come later,
         * at 2131820941 and 2131820942.
         */
        public static final int TextAppearance_Compat_Notification = 2131820824;
        public static final int TextAppearance_Compat_Notification_Info = 2131820825;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820826;
        public static final int TextAppearance_Compat_Notification_Time = 2131820827;
        public static final int TextAppearance_Compat_Notification_Title = 2131820828;
        public static final int Widget_Compat_NotificationActionContainer = 2131820941;
        public static final int Widget_Compat_NotificationActionText = 2131820942;
    }

    /**
     * Layout ids. The values are consecutive, from 2131493294 to 2131493299.
     */
    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131493294;
        public static final int notification_action_tombstone = 2131493295;
        public static final int notification_template_custom_big = 2131493296;
        public static final int notification_template_icon_group = 2131493297;
        public static final int notification_template_part_chronometer = 2131493298;
        public static final int notification_template_part_time = 2131493299;

    }

    /**
     * Integer resource ids. Only one is defined.
     */
    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131427339;
    }

    /**
     * View id constants, used where a view is looked up by id. Their values are not consecutive,
     * so none may be derived from another by adding an offset.
     */
    public static final class id {
        private id() {
        }

        /**
         * For example, the value of action_divider is action_container plus 2, but action_image is
         * only 1 more than action_divider, so no fixed step applies.
         */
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
        /**
         * line1 and line3 are adjacent values even though there is no line2 id in this group.
         */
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
    }

    /**
     * Drawable ids, mostly for notification backgrounds.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131166273;
        public static final int notification_bg = 2131166274;
        public static final int notification_bg_low = 2131166275;
        public static final int notification_bg_low_normal = 2131166276;
        public static final int notification_bg_low_pressed = 2131166277;
        public static final int notification_bg_normal = 2131166278;
        public static final int notification_bg_normal_pressed = 2131166279;
        /**
         * The sequence skips 2131166280 here, and more values after this one, so the ids are not a
         * dense range.
         */
        public static final int notification_icon_background = 2131166281;
        public static final int notification_template_icon_bg = 2131166285;
        public static final int notification_template_icon_low_bg = 2131166286;
        public static final int notification_tile_bg = 2131166287;
        public static final int notify_panel_notification_icon_bg = 2131166288;
    }

    /**
     * Dimension ids. The compat values sit in one block, and the notification values in another
     * that starts at 2131100481.
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131099755;
        public static final int compat_button_inset_vertical_material = 2131099756;
        public static final int compat_button_padding_horizontal_material = 2131099757;
        public static final int compat_button_padding_vertical_material = 2131099758;
        public static final int compat_control_corner_material = 2131099759;
        public static final int notification_action_icon_size = 2131100481;
        public static final int notification_action_text_size = 2131100482;
        public static final int notification_big_circle_margin = 2131100483;
        /**
         * notification_content_margin_start skips 2131100484. The values after it continue without
         * a gap up to 2131100496.
         */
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

    }

    /**
     * Color ids. They are unrelated in value, so each one must be used by name.
     */
    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131034703;
        public static final int notification_icon_bg_color = 2131034705;
        public static final int ripple_material_light = 2131034737;
        public static final int secondary_text_default_material_light = 2131034741;
    }

    /**
     * Boolean resource ids. Only one is defined.
     */
    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    /**
     * Attribute ids. Several of them reappear as elements of the styleable arrays below.
     */
    public static final class attr {
        private attr() {
        }

        /**
         * This value is element 3 of FontFamilyFont, which is why FontFamilyFont_font is 3.
         */
        public static final int font = 2130903304;
        /**
         * fontProviderAuthority through fontProviderQuery are consecutive values, 2130903306 to
         * 2130903311. They make up the FontFamily array in this same order.
         */
        public static final int fontProviderAuthority = 2130903306;
        public static final int fontProviderCerts = 2130903307;
        public static final int fontProviderFetchStrategy = 2130903308;
        public static final int fontProviderFetchTimeout = 2130903309;
        public static final int fontProviderPackage = 2130903310;
        public static final int fontProviderQuery = 2130903311;
        /**
         * fontStyle and fontWeight are elements 4 and 5 of FontFamilyFont.
         */
        public static final int fontStyle = 2130903312;
        public static final int fontWeight = 2130903313;
    }

    /**
     * Pairs attribute arrays with index constants into them. Each index names the position of an
     * attribute inside its array.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * Unlike the int constants, the arrays are not compile-time constants. Each is created
         * once when the class loads and shared by every reader.
         */
        public static final int[] FontFamily = new int[]{2130903306, 2130903307, 2130903308, 2130903309, 2130903310, 2130903311};
        /**
         * The FontFamilyFont index constants run to 5, matching the six elements of that array.
         */
        public static final int FontFamilyFont_android_font = 0;
        /**
         * The index order follows the order of the array elements, not the names, so
         * android_fontWeight is 1 and android_fontStyle is 2.
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        /**
         * Index 3 of FontFamilyFont holds 2130903304, which equals attr.font.
         */
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * The first three elements are not defined in R3. The last three equal attr.font,
         * attr.fontStyle and attr.fontWeight.
         */
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130903304, 2130903312, 2130903313};
        /**
         * The FontFamily indices 0 to 5 point at the provider attributes in the order they are
         * listed in attr. For example, index 3 holds 2130903309, which is
         * attr.fontProviderFetchTimeout.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
