package com.brirevan.i3launcher;

/**
 * 兼容控件（提示框、颜色列表）使用的资源id；各字段是R中对应资源id的别名。
 */
public final class ResourceIds8 {

    private ResourceIds8() {
    }

    public static final class AttrIds {

        private AttrIds() {
        }

        public static final int alpha = R.attr.alpha;
        public static final int dialogTheme = R.attr.dialogTheme;
    }

    public static final class layout {

        private layout() {
        }

        public static final int abc_tooltip = R.layout.abc_tooltip;
    }

    public static final class id {

        private id() {
        }

        public static final int message = R.id.message;
    }

    public static final class style {

        private style() {
        }

        public static final int Animation_AppCompat_Tooltip = R.style.Animation_AppCompat_Tooltip;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int tooltip_precise_anchor_extra_offset = R.dimen.tooltip_precise_anchor_extra_offset;
        public static final int tooltip_precise_anchor_threshold = R.dimen.tooltip_precise_anchor_threshold;
        public static final int tooltip_y_offset_non_touch = R.dimen.tooltip_y_offset_non_touch;
        public static final int tooltip_y_offset_touch = R.dimen.tooltip_y_offset_touch;
    }

    public static final class StyleableIds {

        private StyleableIds() {
        }

        public static final int[] ColorStateListItem = R.styleable.ColorStateListItem;
        public static final int ColorStateListItem_alpha = R.styleable.ColorStateListItem_alpha;
        public static final int ColorStateListItem_android_alpha = R.styleable.ColorStateListItem_android_alpha;
        public static final int ColorStateListItem_android_color = R.styleable.ColorStateListItem_android_color;
    }
}
