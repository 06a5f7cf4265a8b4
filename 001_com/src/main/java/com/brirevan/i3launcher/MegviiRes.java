package com.brirevan.i3launcher;

/**
 * 旷视人脸解锁提示文字的资源 id
 */
public final class MegviiRes {

    public static final class Strings {
        public static final int txt_camera_success = R.string.txt_camera_success;
        public static final int unlock_failed_argument = R.string.unlock_failed_argument;
        public static final int unlock_failed_handle = R.string.unlock_failed_handle;
        public static final int unlock_failed = R.string.unlock_failed;
        public static final int unlock_failed_quality = R.string.unlock_failed_quality;
        public static final int unlock_failed_face_not_found = R.string.unlock_failed_face_not_found;
        public static final int unlock_failed_face_small = R.string.unlock_failed_face_small;
        public static final int unlock_failed_face_large = R.string.unlock_failed_face_large;
        public static final int unlock_failed_offset_left = R.string.unlock_failed_offset_left;
        public static final int unlock_failed_offset_top = R.string.unlock_failed_offset_top;
        public static final int unlock_failed_offset_right = R.string.unlock_failed_offset_right;
        public static final int unlock_failed_offset_bottom = R.string.unlock_failed_offset_bottom;
        public static final int unlock_failed_warning = R.string.unlock_failed_warning;
        public static final int unknown_error = R.string.unknown_error;
        public static final int txt_camera_success_left = R.string.txt_camera_success_left;
        public static final int txt_camera_success_top = R.string.txt_camera_success_top;
        public static final int txt_camera_success_right = R.string.txt_camera_success_right;
        public static final int txt_camera_success_down = R.string.txt_camera_success_down;
        public static final int unlock_camera_steady = R.string.unlock_camera_steady;
        public static final int attr_blur = R.string.attr_blur;
        public static final int attr_eye_occlusion = R.string.attr_eye_occlusion;
        public static final int attr_eye_close = R.string.attr_eye_close;
        public static final int attr_mouth_occlusion = R.string.attr_mouth_occlusion;
        public static final int feature_miss = R.string.feature_miss;
        public static final int feature_version_error = R.string.feature_version_error;
        public static final int bad_light = R.string.bad_light;
        public static final int unlock_failed_face_multi = R.string.unlock_failed_face_multi;
        public static final int unlock_failed_face_blur = R.string.unlock_failed_face_blur;
        public static final int unlock_failed_face_not_complete = R.string.unlock_failed_face_not_complete;
        public static final int attr_light_dark = R.string.attr_light_dark;
        public static final int attr_light_high = R.string.attr_light_high;
        public static final int attr_light_shadow = R.string.attr_light_shadow;
        public static final int too_many_enroll = R.string.too_many_enroll;

        private Strings() {
        }
    }

    private MegviiRes() {
    }
}
