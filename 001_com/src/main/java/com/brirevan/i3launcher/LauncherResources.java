/*
 * Re-exports generated R resource ids as public constants grouped by kind (string, styleable,
 * dimension, layout and view id), each in a nested holder class whose private constructor blocks
 * instantiation. Each value is whatever R assigns at build time, so callers read ids through these
 * holders instead of R.
 */
package com.brirevan.i3launcher;

public final class LauncherResources {

    private LauncherResources(){
    }

    public static final class LauncherNameResIds {
        private LauncherNameResIds(){
        }

        public static final int app_name = R.string.app_name;
    }

    /**
     * The int[] constants are attribute sets handed to obtainStyledAttributes; each index constant
     * names a position in the TypedArray obtained with its own set, so
     * AlignTextViewTwo_tv_textSize must be read from an array obtained with AlignTextViewTwo.
     */
    public static final class styleable {
        private styleable(){
        }

        public static final int[] AlignTextViewTwo = R.styleable.AlignTextViewTwo;
        public static final int AlignTextViewTwo_tv_maxWidth = R.styleable.AlignTextViewTwo_tv_maxWidth;
        public static final int AlignTextViewTwo_tv_textSize = R.styleable.AlignTextViewTwo_tv_textSize;
        public static final int AlignTextViewTwo_tv_textColor = R.styleable.AlignTextViewTwo_tv_textColor;
        /**
         * ArrowTextView follows the same pairing: its four index constants only make sense against
         * a TypedArray obtained with the ArrowTextView set.
         */
        public static final int[] ArrowTextView = R.styleable.ArrowTextView;
        public static final int ArrowTextView_arrowRadius = R.styleable.ArrowTextView_arrowRadius;
        public static final int ArrowTextView_arrowTvWidth = R.styleable.ArrowTextView_arrowTvWidth;
        public static final int ArrowTextView_arrowTvHeight = R.styleable.ArrowTextView_arrowTvHeight;
        public static final int ArrowTextView_bgColor = R.styleable.ArrowTextView_bgColor;
    }

    /**
     * Dimension resource ids; turning one into pixels goes through Resources, for example
     * getDimensionPixelSize, which applies the device density.
     */
    public static final class DimenRes {
        private DimenRes(){
        }

        public static final int clock_notification_pic_size = R.dimen.clock_notification_pic_size;
        public static final int clock_notification_pic_size_small = R.dimen.clock_notification_pic_size_small;
        public static final int dimen_clock_notification_icon_top_gap = R.dimen.dimen_clock_notification_icon_top_gap;
        public static final int clock_notification_small_icon_marginStart = R.dimen.clock_notification_small_icon_marginStart;
        public static final int clock_notification_small_icon_marginTop = R.dimen.clock_notification_small_icon_marginTop;
    }

    public static final class LayoutRes {
        private LayoutRes(){
        }

        public static final int layout_clock_notification = R.layout.layout_clock_notification;
        public static final int activity_notification = R.layout.activity_notification;
    }

    /**
     * View ids for findViewById; each resolves only within a layout that declares it.
     */
    public static final class IdRes {
        private IdRes(){
        }

        public static final int fl_notification_content = R.id.fl_notification_content;
        public static final int tv_close = R.id.tv_close;
        public static final int iv_notification = R.id.iv_notification;
        public static final int iv_clear = R.id.iv_clear;
        public static final int btn_clear_all = R.id.btn_clear_all;
        public static final int rv_content = R.id.rv_content;
        public static final int tv_empty_notification = R.id.tv_empty_notification;
    }
}
