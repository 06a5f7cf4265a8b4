/*
 * Connects the theme-pack manager to the BackgroundServer singleton. The constructor registers
 * this presenter with the server. applyFromPack stores the pack's background JSON and reloads the
 * background on a real pack change. checkSourceName clears the current pack when another
 * background source is chosen. getConfig lazily parses and caches the default pack's background
 * config.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.background.BackgroundConfig;
import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 处理主题包切换后 背景切换逻辑
 */
public class BackgroundPackPresenter extends ThemePackPresenter<BackgroundConfig> {

    private static final String TAG = ThemeServerConfig.PREFIX + "BackgroundPackPresenter";

    private BackgroundServer backgroundManager;
    private BackgroundConfig cachedConfig;


    public BackgroundPackPresenter(Context context, ThemePackManager themePackManager) {
        super(context, themePackManager);
        backgroundManager = BackgroundServer.getInstance(context);
        // Gives the BackgroundServer singleton a reference back to this presenter.
        backgroundManager.setPresenter(this);
    }


    @Override
    public BackgroundConfig getConfig() {
        // The config is parsed once. While the default pack is missing, empty or unparsable, the
        // result stays null and is retried on each call.
        if (cachedConfig == null) {
            ThemePackConfig expect = themePackManager.getDefaultThemePack();
            if (expect != null && !TextUtils.isEmpty(expect.getBgConfig())) {
                cachedConfig = JSONUtil.fromJSON(expect.getBgConfig(), BackgroundConfig.class);
            }
        }
        return cachedConfig;
    }

    @Override
    public void applyFromPack(ThemePackConfig themePackConfig, boolean isThemePackChange) {
        // A pack without background JSON leaves the current background untouched.
        if (!TextUtils.isEmpty(themePackConfig.getBgConfig())) {
            BackgroundServer.getInstance(context).setBackgroundFromPack(themePackConfig.getBgConfig());
            if (isThemePackChange) {
                // loadBackground runs only for an actual pack change, after the new JSON has been
                // stored.
                BackgroundServer.getInstance(context).loadBackground();
            }
        }
    }

    @Override
    public void checkSourceName(String sourceName) {
        // There is no early return for a null sourceName here. equals is called on the pack's
        // source name, so a null sourceName counts as a mismatch and clears the pack.
        ThemePackConfig currentPack = themePackManager.getCurrentThemePack();
        if (currentPack != null) {
            BackgroundConfig currentBgConfig = JSONUtil.fromJSON(currentPack.getBgConfig(), BackgroundConfig.class);
            if (currentBgConfig != null && !currentBgConfig.getSourceName().equals(sourceName)) {
                Logger.info(TAG, "切换背景 破坏主题包 currentThemePack:" + currentPack.getSourceName() + ", sourceName : " + sourceName);
                themePackManager.clearCurrentThemePack();
            }
        }
    }


}
