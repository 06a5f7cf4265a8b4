package com.brirevan.utils.storage;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brirevan.i3launcher.Logger;

/**
 * 共享 uid 的应用之间访问对方的数据
 */
public class ShareUserIdUtil {
    private static final String TAG = "ShareUserIdUtil";

    /**
     * 应用 packageName 的 Context，未安装时为 null
     */
    public static Context getShareContext(Context context, String packageName) {
        try {
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, packageName + " not found");
            return null;
        }
    }

    /**
     * shareContext 所属应用的数据库 dbName
     */
    public static ShareDBHelper getShareDBHelper(Context shareContext, String dbName) {
        return new ShareDBHelper(shareContext.getDatabasePath(dbName));
    }
}
