/*
 * Groups string constants in nested interfaces. One is a system property key for the unbind error
 * flag. The others are keys, package names and an action used for timed power on and off.
 */
package com.brirevan.initservice;

/**
 * 手表端常量字段
 */
public class Constants {

    public static interface SystemProperty {

        /**
         * 解绑异常标识的系统属性
         */
        public static final String PROPERTY_ERR_UNBIND = "persist.sys.err.unbind";
    }
    public interface AutoReceiver{
        //开关机广播
        String OPEN_TIME = "openTime";
        String OPEN_TYPE = "openType";
        String OPEN = "open";

        //开关机组件包名
        String LAUNCHER = "com.brirevan.i3launcher";
        String LAUNCHER_TAG = "com.brirevan.i3launcher.timed-startup";
        String AUTO_POWER_ON = "com.brirevan.initservice.action.AUTO_POWERON";

    }
}
