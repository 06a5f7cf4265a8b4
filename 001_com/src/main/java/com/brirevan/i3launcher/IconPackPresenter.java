/*
 * Connects the theme-pack manager to the IconServer singleton. applyFromPack stores the pack's
 * icon JSON and refreshes the icons on a real pack change. checkSourceName clears the current
 * theme pack when a different icon source is picked. getConfig parses and caches the default
 * pack's icon config.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.icon.IconConfig;
import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 处理主题包切换后 图标切换逻辑
 */

public class IconPackPresenter extends ThemePackPresenter<IconConfig> {

    private static final String TAG = ThemeServerConfig.PREFIX + "IconPackPresenter";

    private IconServer iconManager;
    private IconConfig cachedConfig;

    public IconPackPresenter(Context context, ThemePackManager themePackManager) {
        super(context, themePackManager);
        iconManager = IconServer.getInstance(context);
        // Registers this presenter with IconServer through its listener setter.
        iconManager.setIconListener(this);
    }

    @Override
    public void applyFromPack(ThemePackConfig themePackConfig, boolean isThemePackChange) {
        // A pack with no icon JSON leaves the icons as they are.
        if (!TextUtils.isEmpty(themePackConfig.getIconConfig())) {
            iconManager.setIconFromPack(themePackConfig.getIconConfig());
            if (isThemePackChange) {
                // refresh is called only on a real pack change, after the new icon JSON is set.
                iconManager.refresh();
            }
        }
    }

    @Override
    public void checkSourceName(String sourceName) {
        // A null sourceName returns before the pack is read.
        if (sourceName == null) {
            Logger.info(TAG, "sourceName is null");
            return;
        }
        ThemePackConfig currentPack = themePackManager.getCurrentThemePack();
        if (currentPack != null && sourceName != null) {
            IconConfig currentIconConfig = JSONUtil.fromJSON(currentPack.getIconConfig(), IconConfig.class);
            // The pack is cleared only when its icon JSON parses and names another source. For
            // example, pack source "a" and chosen "b" clears it.
            if (currentIconConfig != null && !sourceName.equals(currentIconConfig.getSourceName())) {
                Logger.info(TAG, "切换图标 破坏主题包 currentThemePack:" + currentPack.getSourceName() + ", sourceName : " + sourceName);
                themePackManager.clearCurrentThemePack();
            }
        }
    }

    @Override
    public IconConfig getConfig() {
        // A missing or unparsable default leaves the cache null and is retried on the next call.
        if (cachedConfig == null) {
            ThemePackConfig expect = themePackManager.getDefaultThemePack();
            if (expect != null && !TextUtils.isEmpty(expect.getIconConfig())) {
                cachedConfig = JSONUtil.fromJSON(expect.getIconConfig(), IconConfig.class);
            }
        }
        return cachedConfig;
    }
}
