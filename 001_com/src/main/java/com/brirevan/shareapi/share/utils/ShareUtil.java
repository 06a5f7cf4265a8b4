package com.brirevan.shareapi.share.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 分享相关工具
 */
public class ShareUtil {

    /**
     * 读取目标应用在 application meta-data 中声明的分享页面类名
     *
     * @return 类名；应用未安装或未声明时返回 null
     */
    public static String getTargetClassName(Context context, String packageName, String metaDataKey) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(metaDataKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
