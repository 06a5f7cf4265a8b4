/*
 * Holds string constants shared across the launcher: a content URI and column names for the
 * app-centre table, and two permission names for adding voicemail. Nothing here is computed, so
 * code that queries or compares with these literals depends on their exact text.
 */
package com.brirevan.i3launcher;

public class AppConstants2 {


    /**
     * 应用中心的常量内部类
     */
    public static interface AppProviderContract {
        /**
         * 应用中心的URI地址，用于匹配
         */
        public static final String APP_URI = "content://com.brirevan.i3launcher/app";

        /**
         * 应用中心数据表的包名字段
         */
        public static final String PACKAGE_NAME = "packageName";

        /**
         * 应用中心数据表的目标跳转位置字段
         */
        public static final String TARGET_ACTIVITY = "targetActivity";

        /**
         * 应用中心数据表的是否显示到图标列表字段
         */
        public static final String IS_DISPLAY = "isDisplay";

        /**
         * 应用中心数据表的版本code字段
         */
        public static final String VERSION_CODE = "versionCode";
        /**
         * 应用中心数据表的判断是否是web应用字段
         */
        public static final String IS_WEB_APP = "isWebApp";
    }

    /**
     * Two permission name strings for adding voicemail, one in the android.permission namespace
     * and one in a voicemail package namespace.
     */
    public interface VoicemailPermissions {
        public static final String ADD_VOICEMAIL = "android.permission.ADD_VOICEMAIL";
        public static final String VOICEMAIL_PERMISSION = "com.android.voicemail.permission.ADD_VOICEMAIL";
    }
}
