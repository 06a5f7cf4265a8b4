package com.brirevan.i3launcher;

/**
 * 人脸解锁界面使用的资源id；各字段是R中对应资源id的别名。
 */
public final class AppResources8 {

    private AppResources8() {
    }

    public static final class layout {

        private layout() {
        }

        public static final int layout_face_unlock = R.layout.layout_face_unlock;
        public static final int layout_face_unlock_animation = R.layout.layout_face_unlock_animation;
        public static final int layout_face_unlock_base = R.layout.layout_face_unlock_base;
    }

    public static final class id {

        private id() {
        }

        public static final int camera_view = R.id.camera_view;
        public static final int cr_face_unlock_anim = R.id.cr_face_unlock_anim;
        public static final int iv_unlock_inner_anim = R.id.iv_unlock_inner_anim;
        public static final int iv_unlock_outer_anim = R.id.iv_unlock_outer_anim;
        public static final int lav_face_unlock = R.id.lav_face_unlock;
        public static final int tv_msg = R.id.tv_msg;
        public static final int tv_title = R.id.tv_title;
        public static final int view_switch_text = R.id.view_switch_text;
    }

    public static final class string {

        private string() {
        }

        public static final int face_unlock_fail = R.string.face_unlock_fail;
        public static final int face_unlock_success = R.string.face_unlock_success;
        public static final int face_unlock_tip = R.string.face_unlock_tip;
        public static final int keep_feature_clear = R.string.keep_feature_clear;
        public static final int recognition = R.string.recognition;
        public static final int switching_password_unlock = R.string.switching_password_unlock;
    }

    public static final class color {

        private color() {
        }

        public static final int color_cccccc = R.color.color_cccccc;
        public static final int face_unlock_fail = R.color.face_unlock_fail;
        public static final int face_unlock_recognizing = R.color.face_unlock_recognizing;
        public static final int face_unlock_success = R.color.face_unlock_success;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] SwitchTextView = R.styleable.SwitchTextView;
        public static final int SwitchTextView_duration = R.styleable.SwitchTextView_duration;
        public static final int SwitchTextView_shuffle_texts = R.styleable.SwitchTextView_shuffle_texts;
        public static final int SwitchTextView_swtv_textSize = R.styleable.SwitchTextView_swtv_textSize;
        public static final int SwitchTextView_textColor = R.styleable.SwitchTextView_textColor;
        public static final int SwitchTextView_texts = R.styleable.SwitchTextView_texts;
    }

    public static final class Raw {

        private Raw() {
        }

        public static final int model_config = R.raw.model_config;
    }

    public static final class Strings {

        private Strings() {
        }

        public static final int msg_success = R.string.msg_success;
    }
}
