/*
 * Holds fixed integer identifiers, grouped by kind into nested holder classes for strings,
 * dimensions, a color and arrays, so callers can use names such as StringRes.theme_default. Every
 * class here, the outer one included, has only a private constructor and static final fields, so
 * none of them is ever instantiated.
 */
package com.brirevan.i3launcher;

public final class ResourceIds10 {
    private ResourceIds10() {
    }

    public static final class StringRes {
        private StringRes() {
        }

        /**
         * These are compile-time constants, which Java inlines into calling code, so changing a
         * value means recompiling every class that uses it.
         */
        public static final int string_celsius = 2131756220;
        public static final int theme_default = 2131756484;
        public static final int theme_pack_config_null = 2131756488;
    }

    /**
     * Dimension names such as dp_0_5 and sp_17 are used exactly as written by callers, so renaming
     * one breaks those references.
     */
    public static final class DimenRes {
        private DimenRes() {
        }

        public static final int build_in_third_icon_size = 2131099734;
        public static final int dimen_app_anim_icon_size = 2131099782;
        public static final int dimen_app_item_icon_size = 2131099789;
        public static final int dimen_grade_level_number_height_size = 2131099883;
        public static final int dimen_grade_level_number_width_size = 2131099884;
        public static final int dimen_step_icon_number_height_size = 2131100066;
        public static final int dimen_step_icon_number_width_size = 2131100067;
        public static final int dp_0_5 = 2131100106;
        public static final int dp_1 = 2131100108;
        public static final int dp_10 = 2131100109;
        public static final int dp_18_5 = 2131100208;
        public static final int dp_26 = 2131100231;
        public static final int dp_49 = 2131100258;
        public static final int dp_7 = 2131100282;
        public static final int sp_10 = 2131100567;
        public static final int sp_17 = 2131100644;
        public static final int theme_bull_icon_size = 2131100761;
    }

    public static final class ColorRes {
        private ColorRes() {
        }

        public static final int icon_item_default_text_color = 2131034631;
    }

    public static final class ArrayRes {
        private ArrayRes() {
        }

        public static final int string_array_air_quality_dest = 2130837530;
        public static final int string_array_air_quality_src = 2130837531;
    }
}
