/*
 * Connects the theme-pack manager to the LauncherThemeManager2 singleton. applyFromPack stores the
 * pack's launcher theme string and loads and broadcasts it on a real pack change. getConfig
 * supplies the default pack's parsed launcher theme, which the manager uses as its fallback.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.launcherTheme.LauncherThemeConfig;
import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.utils.encode.JSONUtil;

/**
 * LauncherTheme
 */
public class LauncherThemePackPresenter extends ThemePackPresenter<LauncherThemeConfig> {

    private static final String TAG = ThemeServerConfig.PREFIX + "LauncherThemePackPresenter";

    private LauncherThemeManager2 launcherThemeManager;
    private LauncherThemeConfig cachedConfig;

    public LauncherThemePackPresenter(Context context, ThemePackManager themePackManager) {
        super(context, themePackManager);
        launcherThemeManager = LauncherThemeManager2.getInstance(context);
        // After this call, the manager's getDefaultConfig and load fallback route through this
        // presenter.
        launcherThemeManager.setPresenter(this);
    }


    @Override
    public LauncherThemeConfig getConfig() {
        // Parsed once. Until the default pack has a parsable launcher theme, null is returned and
        // the parse is retried.
        if (cachedConfig == null) {
            ThemePackConfig expect = themePackManager.getDefaultThemePack();
            if (expect != null && !TextUtils.isEmpty(expect.getLauncherThemeConfig())) {
                cachedConfig = JSONUtil.fromJSON(expect.getLauncherThemeConfig(), LauncherThemeConfig.class);
            }
        }
        return cachedConfig;
    }

    @Override
    public void applyFromPack(ThemePackConfig themePackConfig, boolean isThemePackChange) {
        if (!TextUtils.isEmpty(themePackConfig.getLauncherThemeConfig())) {
            // The stored value is read back by loadCurrentTheme, which does the broadcast.
            LauncherThemeManager2.getInstance(context).setCurrentThemeName(themePackConfig.getLauncherThemeConfig());
            if (isThemePackChange) {
                LauncherThemeManager2.getInstance(context).loadCurrentTheme();
            }
        }
    }

    /**
     * Left empty, so picking a launcher theme never clears the current theme pack.
     */
    @Override
    public void checkSourceName(String sourceName) {
    }
}
