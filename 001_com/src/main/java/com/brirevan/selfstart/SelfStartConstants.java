/*
 * Holds self-start constants as annotation-type members: a package name, the preferences key for
 * the boot-start flag, and permission states where 1 means granted and 0 denied.
 */
package com.brirevan.selfstart;

public class SelfStartConstants {

    SelfStartConstants() {
    }

    public @interface SelfStartConstant {
        /**
         *com.brirevan.i3launcher
         */
        String CONTEXT_PACKAGE = "com.brirevan.i3launcher";

        /**
         * 开机自启动标识的存储键
         */
        String SP_WATCH_BOOT_START_EX = "watch_boot_start_ex";
    }

    public @interface SelfStartState {
        /**
         * 已有权限
         */
        int PERMISSION_HAVE = 1;

        /**
         * 暂无权限
         */
        int PERMISSION_DENIED = 0;
    }

}
