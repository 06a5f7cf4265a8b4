/*
 * Passes the app system type and plan flag straight through to TypeUtil.setType.
 */
package com.brirevan.i3launcher;

import com.brirevan.i3launcher.common.util.TypeUtil;

/**
 * 类型适配助手
 */
public class TypeUtilHelper {
    public static void setType(boolean isPro3, int appSystemType, boolean planFlag) {
        TypeUtil.setType(appSystemType, planFlag);
    }
}
