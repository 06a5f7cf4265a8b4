/*
 * Turns a theme library icon configuration into an apply config for the common icon loader,
 * converting the dp size to pixels and the color string to a color int.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.brirevan.themelib.common.icon.IconConfig;

/**
 * 可配置图标，使用配置定制图标样式
 *
 */
public class ConfigIcon extends CommonIcon {

    private static final String TAG20 = ThemeServerConfig.PREFIX + "ConfigIcon";

    public ConfigIcon(Context context, IconConfig config) {
        super(context, buildConfig(context, config));
    }

    /**
     * 构造图标配置
     */
    public static IconApplyConfig buildConfig(Context context, IconConfig sourceConfig) {
        IconApplyConfig config = new IconApplyConfig();
        config.setSourceName(sourceConfig.getSourceName());
        config.setIconPx(DisplayHelper.dpToPx(context, sourceConfig.getIconDp()));
        // An empty or unparsable color leaves nameColor at -1, so resolveTextColor uses the app
        // default. Parse errors are logged, not thrown.
        if (!TextUtils.isEmpty(sourceConfig.getNameColor())) {
            try {
                config.setNameColor(Color.parseColor(sourceConfig.getNameColor()));
            } catch (Exception e) {
                Logger.error(TAG20, "parseColor exception" + e.getMessage() + sourceConfig.getNameColor());
            }

        }
        config.setThemePath(sourceConfig.getThemePath());
        config.setConvertType(sourceConfig.getConvertType());
        return config;
    }

}
