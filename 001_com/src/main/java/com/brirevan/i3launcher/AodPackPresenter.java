/*
 * Connects the theme-pack manager to the AodServer singleton. The constructor registers this
 * presenter with the server. applyFromPack hands the pack's AOD JSON to that server and reloads it
 * on a real pack change. checkSourceName drops the current theme pack when a different AOD style
 * is picked. getConfig parses the default pack's AOD JSON once and keeps it.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.aod.AodConfig;
import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.utils.encode.JSONUtil;

public class AodPackPresenter extends ThemePackPresenter<AodConfig> {

    private static final String TAG = ThemeServerConfig.PREFIX + "AodPackPresenter";

    private AodServer aodManager;
    private AodConfig cachedConfig;


    public AodPackPresenter(Context context, ThemePackManager themePackManager) {
        super(context, themePackManager);
        aodManager = AodServer.getInstance(context);
        // Gives the AodServer singleton a reference back to this presenter.
        aodManager.setAodPresenter(this);
    }

    @Override
    public void applyFromPack(ThemePackConfig themePackConfig, boolean isThemePackChange) {
        Logger.debug(TAG, "dealChangeFromPack: " + themePackConfig.getAodConfig());

        // A null or empty AOD string means the pack carries no AOD style, so the current one is
        // left as it is.
        if (!TextUtils.isEmpty(themePackConfig.getAodConfig())) {
            AodServer.getInstance(context).setAodFromPack(themePackConfig.getAodConfig());
            // Only a real pack change reloads the config at once; otherwise the value is only
            // stored.
            if (isThemePackChange) {
                AodServer.getInstance(context).loadCurrentConfig();
            }
        }
    }

    @Override
    public void checkSourceName(String sourceName) {
        // Null or empty source names return early, so they never clear the pack.
        if (TextUtils.isEmpty(sourceName)) {
            Logger.info(TAG, "sourceName is null");
            return;
        }
        ThemePackConfig currentPack = themePackManager.getCurrentThemePack();
        if (currentPack != null) {
            AodConfig currentAodConfig = JSONUtil.fromJSON(currentPack.getAodConfig(), AodConfig.class);
            // If the pack's AOD JSON parses to null, the pack is kept. Only a parsed source name
            // that differs clears it, e.g. pack source "a" and chosen "b".
            if (currentAodConfig != null && !sourceName.equals(currentAodConfig.getSourceName())) {
                Logger.info(TAG, "切换AOD样式 破坏主题包 currentThemePack:" + currentPack.getSourceName() + ", sourceName : " + sourceName);
                themePackManager.clearCurrentThemePack();
            }
        }
    }

    @Override
    public AodConfig getConfig() {
        // Lazy cache: a parsed config is reused. A missing, empty or unparsable default pack
        // leaves it null, so the lookup runs again on the next call.
        if (cachedConfig == null) {
            ThemePackConfig defaultPack = themePackManager.getDefaultThemePack();
            if (defaultPack != null && !TextUtils.isEmpty(defaultPack.getAodConfig())) {
                cachedConfig = JSONUtil.fromJSON(defaultPack.getAodConfig(), AodConfig.class);
            }
        }
        return cachedConfig;
    }
}
