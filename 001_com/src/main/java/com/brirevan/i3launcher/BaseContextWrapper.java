package com.brirevan.i3launcher;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * 插件Context的基类：带主题的Context包装，子类给出插件的包名
 */
public abstract class BaseContextWrapper extends ContextThemeWrapper {

    public BaseContextWrapper(Context base, int themeRes) {
        super(base, themeRes);
    }

    /**
     * 插件的包名
     */
    abstract String getPluginPackageName();
}
