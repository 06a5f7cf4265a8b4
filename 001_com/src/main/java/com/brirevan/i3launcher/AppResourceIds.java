/*
 * Holds int resource ID constants, grouped into one nested holder class per resource kind, plus
 * styleable arrays whose paired index constants give positions within those arrays. Nothing here
 * runs logic: the code holds only static final fields, nested holder classes and private
 * constructors, so the classes act purely as namespaces for lookups by name. Within each holder
 * the values rise in the order they are listed. Each holder's values also fall in a range apart
 * from the others; for example, every attr value lies below the single bool value 2130968576.
 */
package com.brirevan.i3launcher;

/**
 * The class is final and has a private constructor, so it can be neither subclassed nor
 * instantiated; callers read its nested fields statically.
 */
public final class AppResourceIds {
    private AppResourceIds(){}
    /**
     * Each nested holder repeats the same pattern of a final class, a private constructor and only
     * constants, so a qualified reference such as
     * AppResourceIds.style.TextAppearance_Compat_Notification is the only way in.
     */
    public static final class style {
        private style(){}
        /**
         * These int fields have constant initialisers, so Java compiles their values directly into
         * any class that reads them; editing a value here reaches other classes only after they
         * are recompiled too.
         */
        public static final int TextAppearance_Compat_Notification=2131820824;
        public static final int TextAppearance_Compat_Notification_Info=2131820825;
        public static final int TextAppearance_Compat_Notification_Line2=2131820826;
        public static final int TextAppearance_Compat_Notification_Time=2131820827;
        public static final int TextAppearance_Compat_Notification_Title=2131820828;
        public static final int Widget_Compat_NotificationActionContainer=2131820941;
        public static final int Widget_Compat_NotificationActionText=2131820942;
        public static final int Widget_Support_CoordinatorLayout=2131820943;
    }
    /**
     * The string holder carries a single ID, as do the integer and bool holders below.
     */
    public static final class string {
        private string(){}
        public static final int status_bar_notification_info_overflow=2131756109;
    }
    public static final class layout {
        private layout(){}
        public static final int notification_action=2131493294;
        public static final int notification_action_tombstone=2131493295;
        public static final int notification_template_custom_big=2131493296;
        public static final int notification_template_icon_group=2131493297;
        public static final int notification_template_part_chronometer=2131493298;
        public static final int notification_template_part_time=2131493299;
    }
    public static final class integer {
        private integer(){}
        public static final int status_bar_notification_info_maxnum=2131427339;
    }
    /**
     * This is the largest holder: entries appear in name order and their values increase with
     * them, with gaps such as 2131361811 to 2131361813. A new ID inserted by name keeps that
     * pattern only if its value falls between its neighbours.
     */
    public static final class id {
        private id(){}
        public static final int action_container=2131361811;
        public static final int action_divider=2131361813;
        public static final int action_image=2131361814;
        public static final int action_text=2131361820;
        public static final int actions=2131361821;
        public static final int async=2131361850;
        public static final int blocking=2131361861;
        public static final int bottom=2131361862;
        public static final int chronometer=2131361938;
        public static final int end=2131362011;
        public static final int forever=2131362058;
        public static final int icon=2131362103;
        public static final int icon_group=2131362105;
        public static final int info=2131362115;
        public static final int italic=2131362118;
        public static final int left=2131362470;
        public static final int line1=2131362482;
        public static final int line3=2131362483;
        public static final int none=2131362608;
        public static final int normal=2131362609;
        public static final int notification_background=2131362610;
        public static final int notification_main_column=2131362611;
        public static final int notification_main_column_container=2131362612;
        public static final int right=2131362664;
        public static final int right_icon=2131362669;
        public static final int right_side=2131362673;
        public static final int start=2131362834;
        public static final int tag_transition_group=2131362857;
        public static final int text=2131362859;
        public static final int text2=2131362860;
        public static final int time=2131362872;
        public static final int title=2131362874;
        public static final int top=2131362878;
    }
    /**
     * Drawable IDs also skip values, for instance 2131166279 is followed by 2131166281, so no
     * entry may be assumed at a value between two listed ones.
     */
    public static final class drawable {
        private drawable(){}
        public static final int notification_action_background=2131166273;
        public static final int notification_bg=2131166274;
        public static final int notification_bg_low=2131166275;
        public static final int notification_bg_low_normal=2131166276;
        public static final int notification_bg_low_pressed=2131166277;
        public static final int notification_bg_normal=2131166278;
        public static final int notification_bg_normal_pressed=2131166279;
        public static final int notification_icon_background=2131166281;
        public static final int notification_template_icon_bg=2131166285;
        public static final int notification_template_icon_low_bg=2131166286;
        public static final int notification_tile_bg=2131166287;
        public static final int notify_panel_notification_icon_bg=2131166288;
    }
    /**
     * The first five IDs form a run from 2131099755 to 2131099759, after which the values continue
     * from 2131100481, with 2131100484 skipped.
     */
    public static final class dimen {
        private dimen(){}
        public static final int compat_button_inset_horizontal_material=2131099755;
        public static final int compat_button_inset_vertical_material=2131099756;
        public static final int compat_button_padding_horizontal_material=2131099757;
        public static final int compat_button_padding_vertical_material=2131099758;
        public static final int compat_control_corner_material=2131099759;
        public static final int notification_action_icon_size=2131100481;
        public static final int notification_action_text_size=2131100482;
        public static final int notification_big_circle_margin=2131100483;
        public static final int notification_content_margin_start=2131100485;
        public static final int notification_large_icon_height=2131100486;
        public static final int notification_large_icon_width=2131100487;
        public static final int notification_main_column_padding_top=2131100488;
        public static final int notification_media_narrow_margin=2131100489;
        public static final int notification_right_icon_size=2131100490;
        public static final int notification_right_side_padding_top=2131100491;
        public static final int notification_small_icon_background_padding=2131100492;
        public static final int notification_small_icon_size_as_large=2131100493;
        public static final int notification_subtext_size=2131100494;
        public static final int notification_top_pad=2131100495;
        public static final int notification_top_pad_large_text=2131100496;
    }
    public static final class color {
        private color(){}
        public static final int notification_action_color_filter=2131034703;
        public static final int notification_icon_bg_color=2131034705;
        public static final int ripple_material_light=2131034737;
        public static final int secondary_text_default_material_light=2131034741;
    }
    public static final class bool {
        private bool(){}
        public static final int abc_action_bar_embed_tabs=2130968576;
    }
    /**
     * Several attr values reappear as elements of the styleable arrays below, which is how each
     * array refers to them; changing one here without the matching array element leaves the two
     * out of step.
     */
    public static final class attr {
        private attr(){}
        public static final int coordinatorLayoutStyle=2130903264;
        public static final int font=2130903304;
        public static final int fontProviderAuthority=2130903306;
        public static final int fontProviderCerts=2130903307;
        public static final int fontProviderFetchStrategy=2130903308;
        public static final int fontProviderFetchTimeout=2130903309;
        public static final int fontProviderPackage=2130903310;
        public static final int fontProviderQuery=2130903311;
        public static final int fontStyle=2130903312;
        public static final int fontWeight=2130903313;
        public static final int keylines=2130903346;
        public static final int layout_anchor=2130903349;
        public static final int layout_anchorGravity=2130903350;
        public static final int layout_behavior=2130903351;
        public static final int layout_dodgeInsetEdges=2130903393;
        public static final int layout_insetEdge=2130903402;
        public static final int layout_keyline=2130903403;
        public static final int statusBarBackground=2130903610;
    }
    /**
     * Each styleable array lists IDs in ascending numeric order, and the int constants after it
     * are indexes into that array. For example, reading index
     * CoordinatorLayout_Layout_layout_anchor = 1 of CoordinatorLayout_Layout yields 2130903349,
     * the same value as attr.layout_anchor.
     */
    public static final class styleable {
        private styleable(){}
        /**
         * Element 0 equals attr.keylines and element 1 equals attr.statusBarBackground, matching
         * the two index constants below.
         */
        public static final int[] CoordinatorLayout = { 2130903346, 2130903610 };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;

        /**
         * Element 0, 16842931, is not declared in the attr holder and is the one addressed by the
         * android_-prefixed index. Elements 1 to 6 equal attr.layout_anchor through
         * attr.layout_keyline, in the order of the index constants.
         */
        public static final int[] CoordinatorLayout_Layout = {
                16842931, 2130903349, 2130903350, 2130903351,
                2130903393, 2130903402, 2130903403
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        /**
         * All six elements equal attr.fontProviderAuthority through attr.fontProviderQuery in
         * turn, so the FontFamily_ index constants run 0 to 5 in the same order.
         */
        public static final int[] FontFamily = {
                2130903306, 2130903307, 2130903308, 2130903309,
                2130903310, 2130903311
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * The first three elements are not declared in the attr holder and back the
         * android_-prefixed indexes; elements 3 to 5 equal attr.font, attr.fontStyle and
         * attr.fontWeight.
         */
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 2130903304,
                2130903312, 2130903313
        };
        public static final int FontFamilyFont_android_font = 0;
        /**
         * The index values do not follow the order the constants are written in: android_fontStyle
         * is 2 and android_fontWeight is 1. Indexes follow the array's elements, so a lookup with
         * android_fontWeight reads element 1, 16844083.
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
