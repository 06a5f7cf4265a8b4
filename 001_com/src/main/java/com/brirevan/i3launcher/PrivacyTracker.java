package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirevan.initservice.data.dao.bean.DbPackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用包信息查询（CTA权限提示与预置应用判断用）
 */
public class PrivacyTracker {

    private static final String TAG = "PrivacyTracker";

    /**
     * 应用申请的权限列表，CtaPermissionActivity 展示给用户；未安装或没有申请时为空列表
     */
    public static List<String> getPresetActivities(Context context, String packageName) {
        List<String> permissions = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                permissions.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning(TAG, "getPresetActivities not installed: " + packageName);
        }
        return permissions;
    }

    /**
     * 包名与版本名；未安装时版本名为空
     */
    public static DbPackageInfo getPackageInfo(Context context, String packageName) {
        DbPackageInfo dbPackageInfo = new DbPackageInfo();
        dbPackageInfo.setPackageName(packageName);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            dbPackageInfo.setVersionName(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning(TAG, "getPackageInfo not installed: " + packageName);
        }
        return dbPackageInfo;
    }
}
