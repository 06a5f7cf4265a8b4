/*
 * Keeps the launcher background in shared preferences as JSON, resolves which background to show,
 * and announces it through a content URI change notification. Incoming changes (an intent, an
 * apply request or a pack) are written to both the current and the "last set" keys. loadBackground
 * then picks a config in a fixed order: stored current config, the current icon's own background,
 * the last set config, then the presenter's default. An icon change re-enters this through
 * resetIfIconChanged, which clears the current key so the icon background is chosen again.
 * currentConfig is the in-memory result shared by these methods, and a presenter must be set for
 * defaults and source checks to apply.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.themelib.common.background.BackgroundConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SharedManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 背景 服务端
 */
public class BackgroundServer {
    private static final String logTag = ThemeServerConfig.PREFIX + "BackgroundServer";

    /**
     * Holds the process-wide instance; getInstance fills it lazily without locking.
     */
    private static final AtomicReference<BackgroundServer> instance = new AtomicReference<>();

    private Context context;

    /**
     * Last config resolved by loadBackground or built by applyBackground; null until one of them
     * runs.
     */
    private BackgroundConfig currentConfig;

    private BackgroundPackPresenter presenter;

    public BackgroundServer(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold an
        // Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * If two threads race, each builds an instance but only the compareAndSet winner is stored;
     * the loser loops, reads the stored one and returns it, so every caller gets the same object.
     */
    public static BackgroundServer getInstance(Context context) {
        while (true) {
            final BackgroundServer current = instance.get();
            if (current != null) {
                return current;
            }

            final BackgroundServer created = new BackgroundServer(context);
            if (instance.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    /**
     * Persists the "background_config" extra as given, without parsing it, then reloads so the new
     * value is resolved and announced.
     */
    public void handleBackgroundIntent(Intent intent) {
        String backgroundConfigStr = intent.getStringExtra("background_config");
        saveBackgroundConfig(backgroundConfigStr);
        loadBackground();
    }

    /**
     * 应用背景
     * 根据sourceName、背景id 到背景公共目录中找到文件，并设置为当前背景
     * @param sourceName 背景资源包名称
     * @param bgId 背景id
     */
    public void applyBackground(String sourceName, String bgId) {
        // 获取当前背景配置信息
        BackgroundConfig oldConfig = JSONUtil.fromJSON(SharedManager.getInstance(context).getString("sp_background_config", ""), BackgroundConfig.class);
        // With no stored config, any pack is accepted; otherwise a different sourceName returns
        // without any change.
        if (oldConfig != null) {
            // 只容许同一个资源包内背景之间的切换
            if (!TextUtils.equals(oldConfig.getSourceName(), sourceName)) {
                return;
            }
        }
        String picPath = BackgroundPathUtil.findBackgroundPath(sourceName, bgId);
        // 找不到背景
        if (TextUtils.isEmpty(picPath)) {
            return;
        }

        // 当前配置为空时，构建BackgroundConfig对象
        if (currentConfig == null || oldConfig == null) {
            currentConfig = new BackgroundConfig();
            currentConfig.setSourceName(sourceName);
        }
        currentConfig.setPicPath(picPath);

        String backgroundConfigStr = JSONUtil.toJSON(currentConfig);
        saveBackgroundConfig(backgroundConfigStr);
        loadBackground();
    }

    public void setBackgroundFromPack(String backgroundConfigStr) {
        saveBackgroundConfig(backgroundConfigStr);
    }

    /**
     * 保存背景配置信息，并记录为上一次设置的背景
     */
    private void saveBackgroundConfig(String backgroundConfigStr) {
        Logger.info(logTag, "changeBackground backgroundConfig:" + backgroundConfigStr);
        SharedManager.getInstance(context).saveString("sp_background_config", backgroundConfigStr);
        SharedManager.getInstance(context).saveString("sp_last_background_config_in_themepackage_or_wallpaper", backgroundConfigStr);
    }

    public void init() {
        Logger.info(logTag, "\u80cc\u666f\u521d\u59cb\u5316");
        loadBackground();
    }

    /**
     * Only the stored keys are cleared; currentConfig and listeners are untouched until
     * loadBackground runs again.
     */
    public void reset() {
        Logger.info(logTag, "\u80cc\u666f \u91cd\u7f6e");
        SharedManager.getInstance(context).saveString("sp_background_config", "");
        SharedManager.getInstance(context).saveString("sp_last_background_config_in_themepackage_or_wallpaper", "");
    }

    // 加载背景：依次使用当前配置、图标提供的背景、上一次设置的背景、默认背景，然后通知桌面
    public void loadBackground() {
        if (DeviceUtil.isSupported()) {
            // 获取本地存取的背景信息
            String currentBgConfigStr = SharedManager.getInstance(context).getString("sp_background_config", "");
            Logger.info(logTag, "currentBgConfigStr:" + currentBgConfigStr);
            currentConfig = JSONUtil.fromJSON(currentBgConfigStr, BackgroundConfig.class);
            // A config that came from the icon is dropped so the icon's current background is read
            // again below, instead of reusing a path from an older icon.
            if (currentConfig != null && currentConfig.isFromIcon()) {
                currentConfig = null;
            }
            // 若未解析到当前背景信息，则使用图标提供的背景
            if (currentConfig == null) {
                String backgroundPath = IconApi.getInstance(context).getCurrentIcon().getBackgroundPath();
                if (!TextUtils.isEmpty(backgroundPath)) {
                    currentConfig = new BackgroundConfig();
                    currentConfig.setPicPath(backgroundPath);
                    currentConfig.setFromIcon(true);
                    String backgroundConfigStr = JSONUtil.toJSON(currentConfig);
                    // Saved only under the current key, not the "last set" key, so an icon
                    // background is never remembered as the user's last choice.
                    SharedManager.getInstance(context).saveString("sp_background_config", backgroundConfigStr);
                }
            }
            // 获取上一次设置的背景信息
            if (currentConfig == null) {
                currentConfig = JSONUtil.fromJSON(SharedManager.getInstance(context).getString("sp_last_background_config_in_themepackage_or_wallpaper", ""), BackgroundConfig.class);
                // 如果资源文件不存在，设置为null
                if (currentConfig != null && !FileUtils.isFileExists(currentConfig.getPicPath())) {
                    currentConfig = null;
                    SharedManager.getInstance(context).saveString("sp_last_background_config_in_themepackage_or_wallpaper", "");
                    Logger.info(logTag, "\u83b7\u53d6\u4e0a\u4e00\u6b21\u8bbe\u7f6e\u7684\u58c1\u7eb8\u4e3anull");
                }
            }
            boolean isDefault = false;
            // Defaults are only applied when a presenter is set; without one, currentConfig may
            // remain null or point to a missing file and is announced as is.
            if (presenter != null) {
                // 无背景或资源文件不存在，使用默认背景
                if (currentConfig == null) {
                    isDefault = true;
                    Logger.info(logTag, "\u65e0\u80cc\u666f\u53ef\u4f7f\u7528\uff0c\u5c06\u91c7\u7528\u9ed8\u8ba4\u80cc\u666f");

                } else if (!FileUtils.isFileExists(currentConfig.getPicPath())) {
                    isDefault = true;
                    Logger.info(logTag, "\u8d44\u6e90\u4e0d\u5b58\u5728\uff0c\u5c06\u91c7\u7528\u9ed8\u8ba4\u80cc\u666f:" + currentConfig.getPicPath());
                }
                if (isDefault) {
                    BackgroundConfig defaultConfig = presenter.getConfig();
                    // If the presenter has no default, the previous (null or missing-file) config
                    // is kept and nothing is saved.
                    if (defaultConfig != null) {
                        Logger.info(logTag, "\u8bbe\u7f6e\u9ed8\u8ba4\u58c1\u7eb8");
                        currentConfig = defaultConfig;
                        SharedManager.getInstance(context).saveString("sp_background_config", JSONUtil.toJSON(currentConfig));
                    }
                }

            }
            ThemeBehaviorUtil.reportWallpaperChange(context, currentConfig);
            Logger.info(logTag, "load bgConfig:" + currentConfig);
        }
        // Sent outside the device check, so on unsupported devices the last in-memory config
        // (possibly null) is still announced.
        notifyWallpaperChanged(currentConfig);
        if (currentConfig != null && presenter != null) {
            presenter.checkSourceName(currentConfig.getSourceName());
        }
    }

    // 通知背景资源变更 out：桌面
    public void notifyWallpaperChanged(BackgroundConfig bgConfig) {
        // The resolved config travels as JSON in the "config" query parameter of the wallpaper
        // URI; observers of that URI read it from the notification.
        Uri.Builder uriBuilder = Uri.parse("content://com.brirevan.themelib.server.current_theme/wallpaper").buildUpon();
        uriBuilder.appendQueryParameter("config", JSONUtil.toJSON(bgConfig));
        Uri data = uriBuilder.build();
        context.getContentResolver().notifyChange(data, null);
    }

    /**
     * 在图标改变后刷新背景
     */
    public void resetIfIconChanged() {
        // With nothing resolved yet, a full load is enough to pick up the new icon's background.
        if (currentConfig == null) {
            loadBackground();
        } else {
            // 如果当前是跟随图标的，则需要刷新背景
            if (currentConfig.isFromIcon()) {
                // Clearing the current key makes loadBackground skip to the icon background step.
                SharedManager.getInstance(context).saveString("sp_background_config", "");
                loadBackground();
            } else {
                // 判断图标里有没有背景，如果有，需要刷新
                String iconBackgroundPath = IconApi.getInstance(context).getCurrentIcon().getBackgroundPath();
                // A user-chosen background is only replaced when the new icon brings its own
                // background; otherwise the current one stays.
                if (!TextUtils.isEmpty(iconBackgroundPath)) {
                    SharedManager.getInstance(context).saveString("sp_background_config", "");
                    loadBackground();
                }
            }
        }
    }

    public void setPresenter(BackgroundPackPresenter presenter) {
        this.presenter = presenter;
    }

}
