package com.brirevan.i3launcher;

import android.content.Context;
import android.net.Uri;

/**
 * UserBehaviorProvider 的地址：授权为 "<包名>.userbehavior"，表为 userbehavior，
 * getType 的最后一段路径是给 provider 的指令（real_time、app_launch、app_exit、query_data、report_data）
 */
public class ShareUris {
    private static final String AUTHORITY_SUFFIX = ".userbehavior";
    private static final String TABLE = "userbehavior";
    private static final String DEFAULT_PACKAGE = "com.brirevan.i3launcher";

    private ShareUris() {
    }

    public static String getAuthority() {
        String pkg = AppContext.isApplicationNull() ? DEFAULT_PACKAGE : AppContext.getApplication().getPackageName();
        return pkg + AUTHORITY_SUFFIX;
    }

    private static Uri build(String packageName, String command) {
        Uri.Builder builder = new Uri.Builder().scheme("content")
                .authority(packageName + AUTHORITY_SUFFIX)
                .appendPath(TABLE);
        if (command != null) {
            builder.appendPath(command);
        }
        return builder.build();
    }

    public static Uri getDataUri(Context context) {
        return build(context.getPackageName(), null);
    }

    /**
     * 立即上报
     */
    public static Uri getUploadUri(Context context) {
        return build(context.getPackageName(), "real_time");
    }

    /**
     * 应用启动时的上报
     */
    public static Uri getPrimaryPingUri(Context context) {
        return build(context.getPackageName(), "app_launch");
    }

    /**
     * 触发一次上报
     */
    public static Uri getSecondaryPingUri(Context context) {
        return build(context.getPackageName(), "report_data");
    }

    /**
     * 应用退出（按 Home 键）时的上报
     */
    public static Uri getTertiaryPingUri(Context context) {
        return build(context.getPackageName(), "app_exit");
    }

    /**
     * 让指定包的 provider 把数据库记录打印到日志
     */
    public static Uri getCustomUri(String packageName) {
        return build(packageName, "query_data");
    }

    /**
     * 让指定包的 provider 触发上报
     */
    public static Uri getCustomTypeUri(String packageName) {
        return build(packageName, "report_data");
    }
}
