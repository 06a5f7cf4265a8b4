package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 权限管理开关（模块 2453，见 AuthorityUtil.isAuthorityManageSwitchOn）的配置串
 */
public class SwitchHelper {

    public static String getSwitchConfig(Context context) {
        return PolicyHelper.getString(context, 2453, null);
    }
}
