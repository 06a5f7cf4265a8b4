package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询应用申请的危险权限，返回它们的显示名（去重），用于权限提示列表
 */
public class PermissionQuery {
    private static final String TAG = "PermissionQuery";

    /**
     * 未安装或没有危险权限时为空列表
     */
    public static List<String> query(Context context, String packageName) {
        ArrayList<String> names = new ArrayList<>();
        if (TextUtils.isEmpty(packageName)) {
            return names;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning(TAG, packageName + " not installed");
            return names;
        }
        if (packageInfo.requestedPermissions == null) {
            return names;
        }
        for (String permission : packageInfo.requestedPermissions) {
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                if (info.getProtection() != PermissionInfo.PROTECTION_DANGEROUS) {
                    continue;
                }
                String label = String.valueOf(info.loadLabel(pm));
                if (!names.contains(label)) {
                    names.add(label);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.debug(TAG, "unknown permission " + permission);
            }
        }
        return names;
    }
}
