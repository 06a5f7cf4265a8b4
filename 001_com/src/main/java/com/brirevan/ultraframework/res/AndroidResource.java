package com.brirevan.ultraframework.res;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名称读取系统框架（android 包）的配置资源
 */
public class AndroidResource {

    /**
     * @param name         框架 bool 资源名，如 config_audio_setall
     * @param defaultValue 框架中没有该资源时的返回值
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "bool", "android");
        if (id == 0) {
            return defaultValue;
        }
        try {
            return res.getBoolean(id);
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }
}
