package com.brirevan.i3launcher;

public final class LauncherResources {

    private LauncherResources(){
    }

    public static final class LauncherNameResIds {
        private LauncherNameResIds(){
        }

        public static final int app_name = R.string.app_name;
    }

    public static final class styleable {
        private styleable(){
        }

        public static final int[] AlignTextViewTwo = R.styleable.AlignTextViewTwo;
        public static final int AlignTextViewTwo_tv_maxWidth = R.styleable.AlignTextViewTwo_tv_maxWidth;
        public static final int AlignTextViewTwo_tv_textSize = R.styleable.AlignTextViewTwo_tv_textSize;
        public static final int AlignTextViewTwo_tv_textColor = R.styleable.AlignTextViewTwo_tv_textColor;
        public static final int[] ArrowTextView = R.styleable.ArrowTextView;
        public static final int ArrowTextView_arrowRadius = R.styleable.ArrowTextView_arrowRadius;
        public static final int ArrowTextView_arrowTvWidth = R.styleable.ArrowTextView_arrowTvWidth;
        public static final int ArrowTextView_arrowTvHeight = R.styleable.ArrowTextView_arrowTvHeight;
        public static final int ArrowTextView_bgColor = R.styleable.ArrowTextView_bgColor;
    }
}
