/*
 * Gathers the loss-switch storage key and file name, a backup path obtained at run time, and
 * nested groups of int states, modes, toggles and language codes.
 */
package com.brirevan.i3launcher;

import com.brirevan.utils.storage.FolderManager;

/**
 * factoryResetBackPath is not a compile-time constant. Its value comes from FolderManager when the
 * interface is first initialised, which happens on the first read of that field, and then stays
 * fixed.
 */
public interface LossSwitchConstants {
    /**
     * 挂失开关的存储key
     */
    String lossSwitchKey = "lossSwitch";
    /**
     * 上一次挂失开关状态的文件名
     */
    String lastLossSwitchFileName = "last_lossSwitch.txt";
    /**
     * 恢复出厂设置备份路径
     */
    String factoryResetBackPath = FolderManager.getInstance().getFactoryResetBackPath();

    /**
     * 状态常量
     */
    interface LossSwitchState {
        int stateMinusOne = -1;
        int stateZero = 0;
        int stateOne = 1;
        int stateTwo = 2;
    }

    /**
     * 模式常量
     */
    interface LossSwitchMode {
        int modeZero = 0;
        int modeOne = 1;
        int modeTwo = 2;
    }

    /**
     * 语言常量
     */
    interface LanguageCodes {
        String enCode = "en";
        String thCode = "th";
        String inIdCode = "in-ID";
        String inCode = "in";
        String zhCode = "zh";
        String hkCode = "HK";
        String twCode = "TW";
        String idCode = "ID";
        String msCode = "ms";
        String myCode = "MY";

        /**
         * Indices 0 to 6 follow the order of the first seven codes; idCode, msCode and myCode have
         * no index.
         */
        int enIndex = 0;
        int thIndex = 1;
        int inIdIndex = 2;
        int inIndex = 3;
        int zhIndex = 4;
        int hkIndex = 5;
        int twIndex = 6;
    }

    /**
     * 开关常量
     */
    interface SwitchToggle {
        /**
         * SwitchToggle, ToggleState and FlagState hold identical values, so a value from any one
         * compares equal to the matching one in the others.
         */
        int onState = 1;
        int offState = 0;
    }

    /**
     * 开关常量
     */
    interface ToggleState {
        int onState = 1;
        int offState = 0;
    }

    /**
     * 开关常量
     */
    interface FlagState {
        int onState = 1;
        int offState = 0;
    }

    /**
     * 两种状态常量
     */
    interface TwoStates {
        int firstState = 0;

        int secondState = 1;
    }
}
