package com.brirevan.i3launcher;

/**
 * 动画相关资源id（动画、帧图、自定义属性）
 */
public final class AnimationResources {

    private AnimationResources() {
    }

    public static final class AnimationResIds {
        private AnimationResIds() {
        }

        public static final int anim_name_in = R.anim.anim_name_in;
        public static final int anim_time_move_down = R.anim.anim_time_move_down;
        public static final int anim_time_move_up = R.anim.anim_time_move_up;
        public static final int anim_out_going_name_up = R.anim.anim_out_going_name_up;
        public static final int anim_out_going_indicator_up = R.anim.anim_out_going_indicator_up;
        public static final int anim_out_going_btn_up = R.anim.anim_out_going_btn_up;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int burst_1 = R.drawable.burst_1;
        public static final int burst_2 = R.drawable.burst_2;
        public static final int burst_3 = R.drawable.burst_3;
        public static final int burst_4 = R.drawable.burst_4;
        public static final int burst_5 = R.drawable.burst_5;
        public static final int item_circle_contact_cover = R.drawable.item_circle_contact_cover;
        public static final int item_contact_cover = R.drawable.item_contact_cover;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ThemeTextView = R.styleable.ThemeTextView;
        public static final int ThemeTextView_transparent = R.styleable.ThemeTextView_transparent;
    }
}
