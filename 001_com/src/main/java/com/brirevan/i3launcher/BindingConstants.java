/*
 * Holds binding-related constants in a class. Its top-level field needs an explicit public static
 * final, while the fields of the nested interfaces get those modifiers implicitly.
 */
package com.brirevan.i3launcher;

public class BindingConstants {
    public static final String bindingMainActivityAction = "com.brirevan.binding.action.MainActivity";

    /**
     * 状态值常量
     */
    public interface StateConstants {
        /**
         * Plain ints 0 to 3 with no enum behind them, so nothing restricts a variable to these
         * four values.
         */
        int state0 = 0;
        int state1 = 1;
        int state2 = 2;
        int state3 = 3;
    }

    public interface PermissionKeys {
        /**
         * 权限列表的存储键值
         */
        String providerPermissionListKey = "provider_permission_list";
        /**
         * 权限变更广播意图的动作名称
         */
        String permissionChangeAction = "com.brirevan.permission.PREF_CHANGE_ACTION";
    }

    public interface WhiteListKeys {
        /**
         * 应用白名单初始化的存储键值
         */
        String appPkgWhiteListInitKey = "app_pkg_white_list_init";
    }

    /**
     * 中国大陆国家区号
     */
    public interface PhoneCodes {
        /**
         * The two entries differ only by the leading plus, so checking against both accepts the
         * code written either way.
         */
        String[] countryCodes = {"+86", "86"};
    }
}
