package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.more.classify.FolderInfo;
import com.brirevan.more.data.dao.DbApp;

/**
 * 文件夹工具：判断应用（按包名与入口 Activity）是否在文件夹里
 */
public class AppFolderUtils {

    public static boolean isInFolder(FolderInfo folderInfo, DbApp app) {
        if (folderInfo == null || app == null) {
            return false;
        }
        for (int i = 0; i < folderInfo.getChildCount(); i++) {
            DbApp child = folderInfo.getChild(i);
            if (child != null && TextUtils.equals(child.getPackageName(), app.getPackageName())
                    && TextUtils.equals(child.getTargetActivity(), app.getTargetActivity())) {
                return true;
            }
        }
        return false;
    }
}
