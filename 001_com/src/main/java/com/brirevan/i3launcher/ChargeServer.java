/*
 * Keeps the charging effect config as JSON in shared preferences and resolves the one in use.
 * Writes go through saveChargeConfig, which ignores strings that don't parse; loadConfig then
 * reads the stored value into currentConfig, falling back to getDefaultConfig and persisting that
 * default. handleChargeIntent saves and reloads, while setChargeFromPack only saves, so
 * currentConfig changes only after the next loadConfig. The presenter, once set, supplies a
 * last-resort default and is told the resolved source name.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.themelib.common.charge.ChargeConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.concurrent.atomic.AtomicReference;

public class ChargeServer {
    private static final String logTag = ThemeServerConfig.PREFIX + "ChargeServer";

    private static final AtomicReference<ChargeServer> instance = new AtomicReference<>();

    private ChargePackPresenter presenter;

    private ChargeConfig currentConfig;

    private ChargeConfig cachedConfig;

    private Context context;

    public ChargeServer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lock-free lazy singleton: a losing thread in the compareAndSet race discards its instance
     * and returns the stored one.
     */
    public static ChargeServer getInstance(Context context) {
        while (true) {
            final ChargeServer current = instance.get();
            if (current != null) {
                return current;
            }

            final ChargeServer created = new ChargeServer(context);
            if (instance.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    public void init() {
        Logger.info(logTag, "\u5145\u7535\u7279\u6548\u521d\u59cb\u5316");
        loadConfig();
    }

    /**
     * Only the stored string is cleared; currentConfig keeps its value until loadConfig runs.
     */
    public void reset() {
        Logger.info(logTag, "\u5145\u7535\u7279\u6548 \u91cd\u7f6e");
        SharedManager.getInstance(context).saveString("sp_charge_config", "");
    }

    // 载入充电特效配置，本地没有时使用默认配置
    public void loadConfig() {

        String chargeConfigStr = SharedManager.getInstance(context).getString("sp_charge_config", "");
        Logger.info(logTag, "currentChargeConfig:" + chargeConfigStr);
        currentConfig = JSONUtil.fromJSON(chargeConfigStr, ChargeConfig.class);
        // A missing or unparsable stored value is replaced by the default, which is then stored so
        // later loads read it directly.
        if (currentConfig == null) {
            currentConfig = getDefaultConfig();
            SharedManager.getInstance(context).saveString("sp_charge_config", JSONUtil.toJSON(currentConfig));
        }
        if (currentConfig != null && presenter != null) {
            presenter.checkSourceName(currentConfig.getSourceName());
        }
    }

    // 获取默认充电特效配置：依次使用预置配置、读取的默认配置、presenter提供的配置，都没有则返回null
    public ChargeConfig getDefaultConfig() {
        if (ChargePresetHelper.currentChargeConfig != null) {
            Logger.debug(logTag, "getDefaultPackTheme: return ChargePreset.defaultCharge : " + ChargePresetHelper.currentChargeConfig);
            return ChargePresetHelper.currentChargeConfig;
        }
        ChargeConfig defaultCharge = ChargePresetHelper.loadDefaultChargeConfig(context);
        if (defaultCharge != null) {
            Logger.debug(logTag, "getDefaultPackTheme: return defaultCharge : " + defaultCharge);
            return defaultCharge;
        } else {
            if (presenter != null) {
                ChargeConfig chargeConfig = presenter.getConfig();
                if (chargeConfig != null) {
                    Logger.debug(logTag, "getDefaultPackTheme(): mChargePackPresenter.getDefaultPackTheme() : " + chargeConfig);
                    return chargeConfig;
                }
            }
        }
        Logger.debug(logTag, "getDefaultPackTheme(): null");
        return null;
    }

    // 处理充电特效变更，保存并重新载入配置
    public void handleChargeIntent(Intent intent) {
        String chargeConfigStr = intent.getStringExtra("charge_config");
        Logger.debug(logTag, "dealChargeChange");
        // Saving before loading is what makes the new config current; an invalid string is not
        // saved, so the reload keeps the previous config.
        saveChargeConfig(chargeConfigStr);
        loadConfig();
    }

    /**
     * Saves without reloading, so getCurrentConfig still returns the earlier value until
     * loadConfig is called.
     */
    public void setChargeFromPack(String chargeConfigStr) {
        Logger.debug(logTag, "setChargeFromPack: " + chargeConfigStr);
        saveChargeConfig(chargeConfigStr);
    }

    public void saveChargeConfig(String chargeConfigStr) {
        Logger.debug(logTag, "changeCharge chargeConfigStr: " + chargeConfigStr);
        // Parsing serves only as validation: the original string, not a re-serialized object, is
        // what gets stored.
        ChargeConfig chargeConfig = JSONUtil.fromJSON(chargeConfigStr, ChargeConfig.class);
        if (chargeConfig == null) {
            return;
        }
        Logger.info(logTag, "changeCharge success");
        SharedManager.getInstance(context).saveString("sp_charge_config", chargeConfigStr);
        ThemeBehaviorUtil.reportChargerChange(context, chargeConfig);
    }

    public ChargeConfig getCurrentConfig() {
        return currentConfig;
    }

    public void setPresenter(ChargePackPresenter presenter) {
        this.presenter = presenter;
    }


}
