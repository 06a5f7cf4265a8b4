/*
 * Picks a default theme type number for the device, which IconServer uses when no usable icon
 * configuration is stored. resolveDefaultThemeType reads the device color level and tests the
 * model against a fixed sequence of model strings. It then maps the color level to a type through
 * that model's table, and unmatched models use the generic table. The one shared instance comes
 * from getInstance, and none of these methods read or write instance state.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.themelib.common.icon.DefaultOldThemeConfig;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 旧版本默认图标管理，负责管理账号下旧版本图标值，以及默认图标的配置功能和刷新
 */
public class DefaultThemeResolver {

    private static final String TAG = ThemeServerConfig.PREFIX + "OldThemeManager";
    /**
     * Lazy singleton without locks: racing threads may each build an instance, but compareAndSet
     * makes every caller get the first one stored.
     */
    private static final AtomicReference<DefaultThemeResolver> INSTANCE = new AtomicReference<>();
    private String modelName;
    private int defaultType;

    public static DefaultThemeResolver getInstance(Context context) {
        while (true) {
            DefaultThemeResolver instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new DefaultThemeResolver(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * The context is neither used nor stored.
     */
    public DefaultThemeResolver(Context context) {

    }

    public int resolveDefaultThemeType() {
        int modelColor = WatchUtils.getColorLevel();
        Logger.debug(TAG, "getDefaultThemeType modelColor = " + modelColor);
        // The branches are tried in this order and the first matching model string decides the
        // table.
        if (DeviceUtil.isModel("I13")) {
            return resolveI13Type(modelColor);
        } else if (DeviceUtil.isModel("I12")) {
            return resolveI12Type(modelColor);
        } else if (DeviceUtil.isModel("I18")) {
            return resolveI18Type(modelColor);
        } else if (DeviceUtil.isModel("IB")) {
            // The "IB" model uses the I11 color table.
            return resolveI11Type(modelColor);
        } else if (DeviceUtil.isModel("I20")) {
            return resolveI20Type(modelColor);
        } else if (DeviceUtil.isModel("I26")) {
            return resolveI26Type(modelColor);
        } else if (DeviceUtil.isModel("I28")) {
            return resolveI28Type(modelColor);
        } else if (DeviceUtil.isModel("I25")) {
            return resolveI25Type(modelColor);
        } else if (DeviceUtil.isModel("I25C")) {
            return resolveI25CType(modelColor);
        } else {
            return resolveDefaultIconType(modelColor);
        }
    }

    public void onRefresh() {
    }

    private int resolveI25Type(int modelColor) {
        // For example, a color level equal to I25_FROZEN.NUM gives 10; any level not listed gives
        // 2.
        if (modelColor == DefaultOldThemeConfig.DEFAULT_BOY.NUM) {
            return 8;
        } else if (modelColor == DefaultOldThemeConfig.DEFAULT_GIRL.NUM) {
            return 9;
        } else if (modelColor == DefaultOldThemeConfig.I25_FROZEN.NUM) {
            return 10;
        } else if (modelColor == DefaultOldThemeConfig.I25_SPIDER.NUM) {
            return 11;
        } else {
            return 2;
        }
    }

    private int resolveI25CType(int modelColor) {
        // Both listed levels give 11, so this table only separates those two levels from all
        // others, which give 2.
        if (modelColor == DefaultOldThemeConfig.DEFAULT_BOY.NUM) {
            return 11;
        } else if (modelColor == DefaultOldThemeConfig.DEFAULT_GIRL.NUM) {
            return 11;
        } else {
            return 2;
        }
    }

    private int resolveI20Type(int modelColor) {
        // Unlisted levels give 5 here, not the 2 used by most other tables.
        if (modelColor == DefaultOldThemeConfig.I20_PINK.NUM) {
            return 4;
        } else if (modelColor == DefaultOldThemeConfig.I20_IRON_MAN.NUM) {
            return 7;
        } else {
            return 5;
        }
    }

    private int resolveI13Type(int modelColor) {
        // Two color levels share type 1; all others give 2.
        if (modelColor == DefaultOldThemeConfig.I13_GREEN.NUM || modelColor == DefaultOldThemeConfig.I13_BUMBLEBEE.NUM) {
            return 1;
        }
        return 2;
    }

    private int resolveI12Type(int modelColor) {
        if (modelColor == DefaultOldThemeConfig.I12_GREEN.NUM) {
            return 1;
        } else {
            return 2;
        }
    }

    private int resolveI18Type(int modelColor) {
        if (modelColor == DefaultOldThemeConfig.I18_BULLY.NUM) {
            return 6;
        } else if (modelColor == DefaultOldThemeConfig.I18_GREEN.NUM || modelColor == DefaultOldThemeConfig.I18_SPIDER.NUM) {
            return 1;
        } else if (modelColor == DefaultOldThemeConfig.I18_FROZEN.NUM) {
            return 3;
        } else {
            return 2;
        }
    }

    private int resolveI11Type(int modelColor) {
        if (modelColor == DefaultOldThemeConfig.I11_BLUE.NUM) {
            return 1;
        } else {
            return 2;
        }
    }

    private int resolveDefaultIconType(int modelColor) {
        Logger.info(TAG, "getDefaultIcon: " + modelColor);
        // Used for every model not matched above; only DEFAULT_BOY.NUM maps to 1.
        if (modelColor == DefaultOldThemeConfig.DEFAULT_BOY.NUM) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Ignores the color level and always returns 2.
     */
    private int resolveI28Type(int modelColor) {
        return 2;
    }

    /**
     * Ignores the color level and always returns 1.
     */
    private int resolveI26Type(int modelColor) {
        return 1;
    }
}
