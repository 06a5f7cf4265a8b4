package com.brirevan.i3launcher;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 机型类别
 */
public class MachineTypeUtil {

    /**
     * 门店展示机（轮播展示机型）：由系统属性 ro.product.showmachine 标记
     */
    public static boolean isShowMachine() {
        return SystemProperties.getBoolean("ro.product.showmachine", false);
    }
}
