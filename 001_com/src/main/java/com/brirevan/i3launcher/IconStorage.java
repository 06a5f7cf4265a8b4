/*
 * Persists the icon configuration as JSON strings in shared preferences under two keys, a
 * current-icon key and a theme store key, with the current key read first.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.themelib.common.icon.IconConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;

/**
 * <p>图标配置存储工具类</p>
 *
 */
public class IconStorage {

    private static final String TAG = ThemeServerConfig.PREFIX + "IconUtil";

    /**
     * <p>保存图标配置</p>
     * <p>保存用户设置的图标配置</p>
     *
     * @param context     上下文对象
     * @param iconConfigJson 配置内容
     */
    public static void saveCurrentIcon(Context context, String iconConfigJson) {
        Logger.info(TAG, "setCurrentIcon:" + iconConfigJson);
        SharedManager.getInstance(context).saveString("sp_current_icon", iconConfigJson);
    }

    public static IconConfig getCurrentIcon(Context context) {
        String configJson = SharedManager.getInstance(context).getString("sp_current_icon", "");
        // When the current key is empty, the theme store value is used instead, so clearing only
        // the current key brings the store's config back.
        if (StringUtil2.isEmpty(configJson)) {
            configJson = SharedManager.getInstance(context).getString("theme_store_config", "");
        }
        // How an empty or malformed string is parsed is up to JSONUtil; IconServer treats a null
        // result as no stored config.
        return JSONUtil.fromJSON(configJson, IconConfig.class);
    }

    public static void clearIconConfig(Context context) {
        SharedManager.getInstance(context).saveString("sp_current_icon", "");
        // Both keys must be emptied, because clearing only the first would let getCurrentIcon fall
        // back to the second.
        SharedManager.getInstance(context).saveString("theme_store_config", "");
    }

    public static IconConfig getThemeStoreConfig(Context context) {
        String configValue = SharedManager.getInstance(context).getString("theme_store_config", "");
        return JSONUtil.fromJSON(configValue, IconConfig.class);
    }

    public static String getIconAnimPath(Context mContext, String iconName) {
        // Builds the pack directory of the current icon, then app_icon_anim, then iconName, ending
        // with a trailing separator.
        return IconApi.getInstance(mContext)
                .getCurrentIcon().getPackDir()
                + File.separator + "app_icon_anim"
                + File.separator + iconName + File.separator;
    }
}
