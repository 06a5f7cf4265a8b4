/*
 * Base for per-feature presenters. It holds the context and ThemePackManager for subclasses and
 * adds getConfig, which returns the feature's config of type K.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 主题包切换
 */

public abstract class ThemePackPresenter<K> implements ThemePackListener {

    protected Context context;
    protected ThemePackManager themePackManager;

    public ThemePackPresenter(Context context, ThemePackManager themePackManager) {
        this.context = context;
        this.themePackManager = themePackManager;
    }

    /**
     * 获取配置
     */
    public abstract K getConfig();
}
