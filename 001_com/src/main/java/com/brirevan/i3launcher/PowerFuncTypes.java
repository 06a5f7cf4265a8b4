/*
 * Builds the list of power-key function types that the device currently offers, based on module
 * and feature switches, and names quick shutdown (5) as the fallback. The list order follows the
 * checks below. filterFuncTypes then removes quick dial (3) when the bind flag is unset.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * 集中管理各个功能的switch状态
 */

public class PowerFuncTypes {

    /**
     * 获取功能列表（根据Switch判断是否加到列表中）
     *
     * @param context context
     * @return 功能列表
     */
    public static List<Integer> getAvailableFuncTypes(Context context) {
        List<Integer> availableFuncTypes = new ArrayList<>();
        // Types 5 and 6 each need both their module and their feature switch on; the other types
        // need only their module.
        if (FeatureSwitch3.isModuleEnabled(33004)
                && // 两个开关同时开启才显示该功能
                FeatureSwitch2.isSwitchOn(context,2569,false))
        {
            availableFuncTypes.add(5);
        }

        if (FeatureSwitch3.isModuleEnabled(33003)) {
            availableFuncTypes.add(1);
        }

        if (FeatureSwitch3.isModuleEnabled(33000)) {
            availableFuncTypes.add(4);
        }

        if (FeatureSwitch3.isModuleEnabled(33006)
                 && // 两个开关同时开启才显示该功能
                 FeatureSwitch2.isSwitchOn(context,2669,false)) {
            availableFuncTypes.add(6);
        }

        if (FeatureSwitch3.isModuleEnabled(33001)) {
            availableFuncTypes.add(2);
        }

        if (FeatureSwitch3.isModuleEnabled(33002)) {
            availableFuncTypes.add(3);
        }

        return filterFuncTypes(availableFuncTypes);
    }

    /**
     * 根据不同的条件过滤可长按电源键功能
     *
     * @param availableFuncTypes 有效的长按电源键功能列表
     * @return 支持过滤之后的功能列表
     */
    private static List<Integer> filterFuncTypes(List<Integer> availableFuncTypes) {
        List<Integer> functionList = new ArrayList<>();
        for (int i = 0; i < availableFuncTypes.size(); i++) {
            int type = availableFuncTypes.get(i);
            // Only type 3 depends on binding; e.g. [5, 1, 3] with the bind flag unset becomes [5,
            // 1].
            if (type == 3
                    && !SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
                //移除免提通话，手表未绑定设备
                continue;
            }
            functionList.add(type);
        }
        return functionList;
    }

    /**
     * 快速关机作为默认功能
     *
     * @return 默认功能ID
     */
    public static int getDefaultFuncType() {
        // Not checked against the available list, so 5 is returned even when its switches are off.
        return 5;
    }
}
