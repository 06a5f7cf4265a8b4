/*
 * Keeps the active icon configuration in step with stored preferences and pushes refreshes to the
 * icon layer. Config JSON arrives by intent or from a pack and is saved. refresh reads it back and
 * repairs it: it falls back to the default when the config is missing or unusable, and takes the
 * type from a system property for legacy entries. refresh then writes the result back, reports it,
 * asks IconApi to reload and passes the source name to the presenter. The default is cached on
 * first lookup, so the presenter must be set before then for its config to be used.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.themelib.common.icon.IconConfig;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 图标设置服务，管理图标适配配置，并分发图标刷新事件
 */
public class IconServer {

    private static final String TAG = ThemeServerConfig.PREFIX + "IconServer";
    private static final AtomicReference<IconServer> INSTANCE = new AtomicReference<>();
    private Context context;
    private IconConfig currentConfig;
    private IconPackPresenter listener;
    private IconConfig defaultConfig;

    public IconServer(Context context) {
        this.context = context;
    }

    /**
     * Same lock-free lazy singleton as DefaultThemeResolver; the context of the first successful
     * caller is the one kept.
     */
    public static IconServer getInstance(Context context) {
        while (true) {
            IconServer instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new IconServer(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public void handleIconChange(Intent intent) {
        String config = intent.getStringExtra("icon_config");
        Logger.info(TAG, "dealIconChange iconConfig:" + config);
        IconStorage.saveCurrentIcon(context, config);
        refresh();
    }

    /**
     * Only saves; unlike handleIconChange, it does not refresh, so the change shows after the next
     * refresh.
     */
    public void setIconFromPack(String config) {
        Logger.info(TAG, "setIconFromPack iconConfig:" + config);
        IconStorage.saveCurrentIcon(context, config);
    }

    public void init() {
        Logger.info(TAG, "图标初始化");
        refresh();
    }

    public void refresh() {
        currentConfig = IconStorage.getCurrentIcon(context);//真实配置
        Logger.info(TAG, "currentIconConfig:" + currentConfig);
        if (currentConfig == null) {
            currentConfig = getDefaultIconConfig();
        } else if (currentConfig.getOriginType() == 0
                && StringUtil2.isEmpty(currentConfig.getIconName())
                && StringUtil2.isEmpty(currentConfig.getSourceName())) {
            // 如果兼旧版本数据情况
            int oldType = getSystemThemeType();
            // A stored config with origin 0 and no icon or source name is treated as an old-format
            // entry, and its type comes from the system property, which defaults to 0.
            currentConfig.setOriginType(oldType);
        } else {
            // The config is replaced by the default only when its origin type is 0, -1 or -2 and
            // its theme path does not exist.
            boolean validOrigin = isValidOrigin(currentConfig);
            boolean fileExists = FileUtils.isFileExists(currentConfig.getThemePath());
            if (!validOrigin && !fileExists) {
                Logger.info(TAG, "资源不存在:" + currentConfig.getThemePath());
                currentConfig = getDefaultIconConfig();
            }
        }
        Logger.debug(TAG, "load IconConfig:" + currentConfig);
        // Writes back even when unchanged, so the next read finds the defaulted or repaired
        // config.
        IconStorage.saveCurrentIcon(context, JSONUtil.toJSON(currentConfig));
        ThemeBehaviorUtil.reportIconChange(context, currentConfig);
        if (currentConfig != null) {
            IconApi.getInstance(context).refreshIcon();
            if (listener != null) {
                listener.checkSourceName(currentConfig.getSourceName());
            }
        } else {
            Logger.info(TAG, "刷新图标，但是图标配置异常");
        }
    }

    private int getSystemThemeType() {
        return SystemProperties.getInt("persist.sys.launcher.theme", 0);
    }

    private boolean isValidOrigin(IconConfig config) {
        if (config == null) {
            return false;
        }
        int originType = config.getOriginType();
        // Only -1, -2 and 0 count as invalid; any other value, including other negatives, is
        // accepted.
        return originType != -1 && originType != -2 && originType != 0;
    }

    private IconConfig getDefaultIconConfig() {
        // Cached after the first lookup, so a presenter set later is not consulted for the life of
        // this instance.
        if (defaultConfig != null) {
            return defaultConfig;
        }
        if (listener != null) {
            defaultConfig = listener.getConfig();
        }
        if (defaultConfig == null) {
            // Used when there is no presenter or it returns null: a config holding only the
            // resolved default theme type.
            int type = DefaultThemeResolver.getInstance(context).resolveDefaultThemeType();
            IconConfig config = new IconConfig();
            config.setOriginType(type);
            defaultConfig = config;
        }
        Logger.info(TAG, "defaultIconConfig:" + defaultConfig);
        return defaultConfig;
    }

    public void reset() {
        Logger.info(TAG, "图标 重置");
        // Clears the stored values only; currentConfig and the cached default remain until the
        // next refresh.
        IconStorage.clearIconConfig(context);
    }

    public IconConfig getCurrentIconConfig() {
        return currentConfig;
    }

    public IconPackPresenter getIconListener() {
        return listener;
    }

    public void setIconListener(IconPackPresenter listener) {
        this.listener = listener;
    }

}
