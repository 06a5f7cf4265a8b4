/*
 * Package names of the launcher and of other apps it refers to, plus integer item kind codes from
 * 0 to 5.
 */
package com.brirevan.i3launcher;

/**
 * 描述：项类型相关常量
 */
public interface ItemKind {
    interface PackageNames {
        String LAUNCHER_PACKAGE = "com.brirevan.i3launcher";
        /**
         * Same text as LAUNCHER_PACKAGE, so comparing against either name matches the same
         * package.
         */
        String LAUNCHER_PACKAGE_ALT = "com.brirevan.i3launcher";
        String CAMERA_PACKAGE = "com.brirevan.camera.app";
        String VOICE_SEARCH_PACKAGE = "com.baidu.voicesearch";
        String SETTING_PACKAGE = "com.brirevan.setting";
        String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
        String NAVI_PACKAGE = "com.brirevan.navi";
    }

    interface ItemKindCodes {
        int KIND_ZERO = 0;
        int KIND_ONE = 1;
        int KIND_TWO = 2;
        int KIND_THREE = 3;
        int KIND_FOUR = 4;
        int KIND_FIVE = 5;
    }
}
