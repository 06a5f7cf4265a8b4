/*
 * Connects the theme-pack manager to the ChargeServer singleton for the charge effect.
 * applyFromPack stores the pack's charge JSON and reloads it on a real pack change.
 * checkSourceName clears the current theme pack when a different charge source is picked.
 * getConfig parses the default pack's charge config once, derives its sound and animation names
 * from the charge name, and caches the result.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.charge.ChargeConfig;
import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.utils.encode.JSONUtil;

public class ChargePackPresenter extends ThemePackPresenter<ChargeConfig> {

    private static final String TAG = ThemeServerConfig.PREFIX + "ChargePackPresenter";

    private ChargeServer chargeManager;
    private ChargeConfig cachedConfig;

    public ChargePackPresenter(Context context, ThemePackManager themePackManager) {
        super(context, themePackManager);
        chargeManager = ChargeServer.getInstance(context);
        // Gives the ChargeServer singleton a reference back to this presenter.
        chargeManager.setPresenter(this);
    }

    @Override
    public void applyFromPack(ThemePackConfig themePackConfig, boolean isThemePackChange) {
        Logger.debug(TAG, "dealChangeFromPack: " + themePackConfig.getChargeConfig());

        // Empty or null charge JSON skips both storing and reloading.
        if (!TextUtils.isEmpty(themePackConfig.getChargeConfig())) {
            ChargeServer.getInstance(context).setChargeFromPack(themePackConfig.getChargeConfig());
            if (isThemePackChange) {
                ChargeServer.getInstance(context).loadConfig();
            }
        }
    }

    @Override
    public void checkSourceName(String sourceName) {
        // Only null returns early here. An empty sourceName still goes on to the comparison.
        if (sourceName == null) {
            Logger.info(TAG, "sourceName is null");
            return;
        }
        ThemePackConfig currentPack = themePackManager.getCurrentThemePack();
        if (currentPack != null) {
            ChargeConfig currentChargeConfig = JSONUtil.fromJSON(currentPack.getChargeConfig(), ChargeConfig.class);
            // The pack is cleared only when its charge JSON parses and its source name differs
            // from the chosen one.
            if (currentChargeConfig != null && !sourceName.equals(currentChargeConfig.getSourceName())) {
                Logger.info(TAG, "切换充电特效 破坏主题包 currentThemePack:" + currentPack.getSourceName() + ", sourceName : " + sourceName);
                themePackManager.clearCurrentThemePack();
            }
        }
    }

    @Override
    public ChargeConfig getConfig() {
        // Lazily built and then reused. The derived names below are set only once, when the config
        // is first parsed.
        if (cachedConfig == null) {
            ThemePackConfig defaultPack = themePackManager.getDefaultThemePack();
            if (defaultPack != null && !TextUtils.isEmpty(defaultPack.getChargeConfig())) {
                cachedConfig = JSONUtil.fromJSON(defaultPack.getChargeConfig(), ChargeConfig.class);
                // An unparsable default returns null and leaves the cache empty, so the next call
                // parses again.
                if (cachedConfig == null) {
                    return null;
                }
                // Sound and animation follow the charge name. For example, chargeName "x" gives
                // soundName "x" and animName "x".
                cachedConfig.setSoundName(cachedConfig.getChargeName());
                cachedConfig.setSoundSourceName(cachedConfig.getSoundSourceName());
                cachedConfig.setAnimName(cachedConfig.getChargeName());
            }
        }

        return cachedConfig;
    }


}
