/*
 * Maps a nullable switch state to a boolean: only 1 is on, and null or any other value is off.
 */
package com.brirevan.initservice.system;

public class SwitchUtil {

    /**
     * 是否打开开关
     *
     * @param switchState 1 : 开
     *          0 : 关
     */
    public static boolean isOpenSwitch(Integer switchState) {
        if (switchState == null) {
            return false;
        }
        return 1 == switchState;
    }
}
