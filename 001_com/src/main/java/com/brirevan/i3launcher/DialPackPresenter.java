/*
 * Connects the theme-pack manager to the DialServer singleton for the watch dial. applyFromPack
 * stores the pack's dial JSON and, on a real pack change, refreshes the dial with that same JSON.
 * checkSourceName clears the current theme pack when another dial source is chosen. getConfig
 * caches the default pack's parsed dial config.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 处理主题包切换后 表盘切换逻辑
 */

public class DialPackPresenter extends ThemePackPresenter<DialConfig> {

    private static final String TAG = ThemeServerConfig.PREFIX + "DialPackPresenter";

    private DialServer dialManager;
    private DialConfig cachedConfig;


    public DialPackPresenter(Context context, ThemePackManager themePackManager) {
        super(context, themePackManager);
        dialManager = DialServer.getInstance(context);
        // Gives the DialServer singleton a reference back to this presenter.
        dialManager.setPresenter(this);
    }

    @Override
    public void applyFromPack(ThemePackConfig themePackConfig, boolean isThemePackChange) {
        if (!TextUtils.isEmpty(themePackConfig.getDialConfig())) {
            // Uses the server held since construction. refreshDial is given the JSON directly
            // instead of reloading it.
            dialManager.setDialFromPack(themePackConfig.getDialConfig());
            if (isThemePackChange) {
                dialManager.refreshDial(themePackConfig.getDialConfig());
            }
        }
    }

    @Override
    public void checkSourceName(String sourceName) {
        // Only null returns early. An empty sourceName is still compared and can clear the pack.
        if (sourceName == null) {
            Logger.info(TAG, "sourceName is null");
            return;
        }
        ThemePackConfig currentPack = themePackManager.getCurrentThemePack();
        if (currentPack != null) {
            DialConfig currentDialConfig = JSONUtil.fromJSON(currentPack.getDialConfig(), DialConfig.class);
            // A dial JSON that fails to parse never clears the pack. Only a differing parsed
            // source name does.
            if (currentDialConfig != null && !sourceName.equals(currentDialConfig.getSourceName())) {
                Logger.info(TAG, "切换表盘 破坏主题包 currentThemePack:" + currentPack.getSourceName() + ", sourceName : " + sourceName);
                themePackManager.clearCurrentThemePack();
            }
        }
    }

    @Override
    public DialConfig getConfig() {
        // The parse runs until it succeeds once. After that the cached object is returned even if
        // the default pack changes.
        if (cachedConfig == null) {
            ThemePackConfig expect = themePackManager.getDefaultThemePack();
            if (expect != null && !TextUtils.isEmpty(expect.getDialConfig())) {
                cachedConfig = JSONUtil.fromJSON(expect.getDialConfig(), DialConfig.class);
            }
        }
        return cachedConfig;
    }
}
