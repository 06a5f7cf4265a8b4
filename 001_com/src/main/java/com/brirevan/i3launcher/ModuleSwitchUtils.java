package com.brirevan.i3launcher;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;

/**
 * <p>
 * 模块开关显示状态工具类
 * </p>
 */

public class ModuleSwitchUtils {

    private static final String TAG = "ModuleSwitchUtils";

    /**
     * 是否隐藏
     *
     * @param display 模块的显示值
     * @return 显示值是否为0
     */
    public static boolean isDisplayHidden(Integer display) {
        // A null display is treated as neither hidden, shown nor limited. All three checks return
        // false. Values other than 0, 1 and 2 also match none of them.
        if (display == null) {
            return false;
        }
        return display == 0;
    }

    /**
     * 是否隐藏
     *
     * @param dbModuleSwitch 模块开关数据库对象
     * @return 显示值是否为0
     */
    public static boolean isDisplayHidden(DbModuleSwitch dbModuleSwitch) {
        // Guards a null switch object. A null display would also yield false through the Integer
        // overload.
        if (dbModuleSwitch != null && dbModuleSwitch.getDisplay() != null) {
            return isDisplayHidden(dbModuleSwitch.getDisplay());
        }
        return false;
    }

    /**
     * 是否显示
     *
     * @param display 模块的显示值
     * @return 显示值是否为1
     */
    public static boolean isDisplayShown(Integer display) {
        if (display == null) {
            return false;
        }
        // == with the literal unboxes, so any Integer holding 1 matches, whatever the instance.
        return display == 1;
    }

    /**
     * 是否显示
     *
     * @param dbModuleSwitch 模块开关数据库对象
     * @return 显示值是否为1
     */
    public static boolean isDisplayShown(DbModuleSwitch dbModuleSwitch) {
        if (dbModuleSwitch != null && dbModuleSwitch.getDisplay() != null) {
            return isDisplayShown(dbModuleSwitch.getDisplay());
        }
        return false;
    }

    /**
     * 是否受限
     *
     * @param display 模块的显示值
     * @return 显示值是否为2
     */
    public static boolean isDisplayLimited(Integer display) {
        if (display == null) {
            return false;
        }
        return display == 2;
    }

    /**
     * 是否受限
     *
     * @param dbModuleSwitch 模块开关数据库对象
     * @return 显示值是否为2
     */
    public static boolean isDisplayLimited(DbModuleSwitch dbModuleSwitch) {
        if (dbModuleSwitch != null && dbModuleSwitch.getDisplay() != null) {
            return isDisplayLimited(dbModuleSwitch.getDisplay());
        }
        return false;
    }

    /**
     * 是否开启
     *
     * @param dbModuleSwitch 模块开关数据库对象
     * @return 显示值是否为0
     */
    public static boolean isOpen(DbModuleSwitch dbModuleSwitch) {
        return isDisplayHidden(dbModuleSwitch);
    }

    /**
     * 是否关闭
     *
     * @param dbModuleSwitch 模块开关数据库对象
     * @return 显示值是否为1
     */
    public static boolean isClosed(DbModuleSwitch dbModuleSwitch) {
        return isDisplayShown(dbModuleSwitch);
    }

    /**
     * 是否开启（受限也算开启）
     *
     * @param display 模块的显示值
     * @return 显示值是否为0或2
     */
    public static boolean isDisplayOpen(Integer display) {
        return isDisplayHidden(display) || isDisplayLimited(display);
    }
}
