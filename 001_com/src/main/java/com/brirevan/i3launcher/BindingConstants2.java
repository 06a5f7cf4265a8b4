/*
 * Constants used for binding: an activity action string, the "+86" and "86" phone number prefixes,
 * integer mode codes 0 to 3, a preference key for the app whitelist and a permission-change
 * broadcast action, all read directly by other code.
 */
package com.brirevan.i3launcher;

/**
 * Description  : binding变量定义
 */
public class BindingConstants2 {

    public static final String MAIN_ACTIVITY_ACTION = "com.brirevan.binding.action.MainActivity";

    /**
     * 手机号前缀设置
     */
    public interface PhoneNumberPrefixes {
        String[] PREFIXES = new String[]{"+86", "86"};
    }

    /**
     * 手表模式状态值
     */
    public interface ModeCodes {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    /**
     * app限制检测的白名单
     */
    public interface AppWhiteListPrefKey {
        String APP_WHITE_LIST_INIT_KEY = "app_pkg_white_list_init";
    }

    /**
     * 权限修改监听
     */
    public interface PermissionChangeAction {
        String PERMISSION_CHANGE_ACTION = "com.brirevan.permission.PREF_CHANGE_ACTION";
    }

}
