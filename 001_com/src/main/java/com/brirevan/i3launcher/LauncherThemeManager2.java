/*
 * Keeps the current launcher theme config as a JSON string in SharedManager under
 * CURRENT_LAUNCHER_THEME. It announces that config through a content-URI change notification. A
 * LauncherThemePackPresenter registers itself through setPresenter and supplies the default
 * config. loadCurrentTheme reads the stored JSON, falls back to that default and saves it when
 * parsing fails, and then notifies. setCurrentThemeName and resetTheme only write, so a later
 * loadCurrentTheme is what publishes.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.net.Uri;

import com.brirevan.themelib.common.launcherTheme.LauncherThemeConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * launcher主题管理
 */
public class LauncherThemeManager2 {

    private static final String TAG = ThemeServerConfig.PREFIX + "LauncherThemeServer";

    /**
     * 当前系统主题
     */
    private static final String CURRENT_LAUNCHER_THEME = "CURRENT_LAUNCHER_THEME";

    /**
     * Set only by loadCurrentTheme, so it is null before the first load, both for getters and for
     * notifications.
     */
    private String currentConfigJson;

    /**
     * The application context is kept so the singleton does not hold a shorter-lived context.
     */
    private Context appContext;

    private static final AtomicReference<LauncherThemeManager2> INSTANCE = new AtomicReference<>();

    private LauncherThemePackPresenter presenter;


    public LauncherThemeManager2(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Lock-free singleton. When threads race, each may build an instance, but only the
     * compareAndSet winner is kept and the others return it on the next loop.
     */
    public static LauncherThemeManager2 getInstance(Context context) {
        for (; ; ) {
            LauncherThemeManager2 instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new LauncherThemeManager2(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }


    /**
     * Only saves the string, which loadCurrentTheme later parses as LauncherThemeConfig JSON. No
     * notification is sent.
     */
    public void setCurrentThemeName(String launcherThemeConfigName) {
        Logger.info(TAG, "setLauncherThemeFromPack:" + launcherThemeConfigName);
        SharedManager.getInstance(appContext).saveString(CURRENT_LAUNCHER_THEME, launcherThemeConfigName);
    }


    public void loadCurrentTheme() {
        currentConfigJson = SharedManager.getInstance(appContext).getString(CURRENT_LAUNCHER_THEME, "");
        Logger.info(TAG, "currentLauncherThemeConfig:" + currentConfigJson);
        LauncherThemeConfig launcherThemeConfig = JSONUtil.fromJSON(currentConfigJson, LauncherThemeConfig.class);
        // An empty or unparsable stored value falls back to the presenter default. The default is
        // written back so the next load reads it directly.
        if (launcherThemeConfig == null) {
            launcherThemeConfig = getDefaultConfig();
            currentConfigJson = JSONUtil.toJSON(launcherThemeConfig);
            SharedManager.getInstance(appContext).saveString(CURRENT_LAUNCHER_THEME, currentConfigJson);
        }
        notifyThemeChanged();
    }

    /**
     * Returns null until a presenter has been registered.
     */
    public LauncherThemeConfig getDefaultConfig() {
        if (presenter != null) {
            return presenter.getConfig();
        }
        return null;
    }


    public void reload() {
        loadCurrentTheme();
    }

    public void resetTheme() {
        Logger.info(TAG, "主题样式 重置");
        // Stores an empty string, so the next loadCurrentTheme falls back to the default. No
        // notification is sent here.
        SharedManager.getInstance(appContext).saveString(CURRENT_LAUNCHER_THEME, "");
    }

    public void notifyThemeChanged() {
        final String URI_CURRENT_THEME = "content://com.brirevan.themelib.server.current_theme";
        StringBuilder uri = new StringBuilder(URI_CURRENT_THEME + "/" + "launcherTheme");
        Uri.Builder uriBuilder = Uri.parse(uri.toString()).buildUpon();
        // The JSON rides as the "config" query parameter, which Uri.Builder encodes, giving
        // ".../current_theme/launcherTheme?config=...".
        uriBuilder.appendQueryParameter("config", currentConfigJson);
        Uri parse = uriBuilder.build();
        // A null observer argument means every observer registered for this URI is notified.
        appContext.getContentResolver().notifyChange(parse, null);
    }


    public String getCurrentConfigJson() {
        return currentConfigJson;
    }


    public LauncherThemePackPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(LauncherThemePackPresenter presenter) {
        this.presenter = presenter;
    }
}
