package com.brirevan.i3launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * 应用包查询：包的启动Intent、Intent能否解析到Activity
 */
public class PackageUtil2 {

    /**
     * 包的桌面启动入口，未安装或没有入口时为 null
     */
    public static Intent launcherIntentForPackage(String packageName) {
        return AppContext.getAppContext().getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * 解析Intent对应的Activity，解析不到（如应用未安装）时为 null
     */
    public static ResolveInfo resolveActivity(Intent intent) {
        if (intent == null) {
            return null;
        }
        return AppContext.getAppContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
