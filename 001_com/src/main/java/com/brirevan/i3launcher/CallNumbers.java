package com.brirevan.i3launcher;

/**
 * 拨号/弹窗按钮的背景颜色组（颜色资源 id，两个一组：渐变起止色）。
 */
public class CallNumbers {

    public static class DialogColors {
        /** 按钮常态渐变 */
        public static final int[] startColors = {R.color.color_55dd7b, R.color.color_0ab158};
        /** 按钮按下时叠加的颜色 */
        public static final int[] endColors = {R.color.color_0ab158, R.color.color_sos_title_selected};
        /** 左键（取消/视频） */
        public static final int[] leftColors = {R.color.color_grey_ff999999, R.color.color_gray};
        /** 右键（确定/拨打） */
        public static final int[] rightColors = {R.color.color_55dd7b, R.color.color_0ab158};
        public static final int[] LEFT_COLORS = leftColors;
        public static final int[] RIGHT_COLORS = rightColors;
        public static final int[] BORDER_COLORS = {R.color.color_333333, R.color.color_ff222222};
        public static final int[] CANCEL_COLORS = {R.color.color_gray, R.color.color_grey_ff888888};
        /** 快捷拨号：管理员、120、110 */
        public static final int[] ADMIN = {R.color.color_FFB200, R.color.color_FF7700};
        public static final int[] DOCTOR = {R.color.color_ff5959, R.color.color_F53F3F};
        public static final int[] POLICE = {R.color.color_3E85FF, R.color.ff00b5ff};
        /** 长条选项按钮：常态与按下时的渐变 */
        public static final int[] BUTTON_RECORD_LIGHT_GRADIENT_COLOR = {R.color.color_333333, R.color.color_ff222222};
        public static final int[] BUTTON_RECORD_GRADIENT_COLOR = {R.color.color_ff222222, R.color.color_ff111111};
    }

    public static class ButtonColors {
        public static final int[] CANCEL = DialogColors.CANCEL_COLORS;
        public static final int[] AGREE = DialogColors.rightColors;
    }
}
