/*
 * Keeps the watch's AOD configuration as a JSON string under the shared-preferences key
 * "sp_aod_config" and caches its parsed form in memory. changeAod stores a new string only when it
 * parses into an AodConfig. loadCurrentConfig reads the string back; when parsing yields null it
 * falls back to getDefaultConfig and writes that default back. When a presenter has been set, each
 * load passes the config's source name to it. onAodChanged saves and then loads, while
 * setAodFromPack only saves, so getCurrentConfig shows a pack change only after the next load.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.themelib.common.aod.AodConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.concurrent.atomic.AtomicReference;

public class AodServer {
    private static final String TAG = "XtcAodServer";
    /**
     * Holds the application context, so this process-wide singleton keeps no activity or service
     * alive.
     */
    private Context context;
    /**
     * Null until loadCurrentConfig first runs, and it can stay null if no default can be found.
     */
    private AodConfig currentConfig;
    /**
     * Optional and set later; both loading and the default lookup skip it while it is null.
     */
    private AodPackPresenter aodPresenter;

    private static final AtomicReference<AodServer> INSTANCE = new AtomicReference<>();
    private AodServer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Loops until one instance is published. If two callers race, each may build one, but only the
     * compareAndSet winner is stored; the loser retries and returns the winner's instance.
     */
    public static AodServer getInstance(Context context) {
        for(;;) {
            AodServer aodServer = INSTANCE.get();
            if (null != aodServer) {
                return aodServer;
            } else {
                aodServer = new AodServer(context);
                if (INSTANCE.compareAndSet(null, aodServer)) {
                    return aodServer;
                }
            }
        }
    }


    /**
     * 初始化AOD配置
     */
    public void initAod() {
        Logger.info(TAG, "AOD初始化");
        loadCurrentConfig();

    }

    public void resetAod() {
        Logger.info(TAG, "AOD重置");
        // Only the stored string is blanked; currentConfig keeps its old value until
        // loadCurrentConfig runs again.
        SharedManager.getInstance(context).saveString("sp_aod_config", "");

    }

    public void loadCurrentConfig() {
        String currentAodConfig = SharedManager.getInstance(context).
                getString("sp_aod_config", "");
        Logger.info(TAG, "currentAodConfig:" + currentAodConfig);
        currentConfig = JSONUtil.fromJSON(currentAodConfig, AodConfig.class);
        // Null means the stored string did not parse, so a default is used and written back for
        // later loads to read directly.
        if (currentConfig == null) {
            currentConfig = getDefaultConfig();
            SharedManager.getInstance(context).saveString("sp_aod_config", JSONUtil.toJSON(currentConfig));
        }
        // getDefaultConfig can itself return null, hence the second null check.
        if (currentConfig != null && aodPresenter != null) {
            aodPresenter.checkSourceName(currentConfig.getSourceName());
        }
    }

    /**
     * Tries three sources in order and returns the first non-null one: the cached
     * AodPreset.currentAodConfig, then AodPreset.loadDefaultAodConfig, then the presenter's
     * config; it returns null when all three fail.
     */
    public AodConfig getDefaultConfig() {
        if (AodPreset.currentAodConfig != null) {
            Logger.debug(TAG, "return aod default config in cache : " + AodPreset.currentAodConfig);
            return AodPreset.currentAodConfig;
        }
        AodConfig defaultConfig = AodPreset.loadDefaultAodConfig(context);
        if (defaultConfig != null) {
            Logger.debug(TAG, "return aod default config in file : " + defaultConfig);
            return defaultConfig;
        }

        AodConfig presenterConfig = null;
        if (aodPresenter != null) {
            presenterConfig = aodPresenter.getConfig();
            if (presenterConfig != null) {
                Logger.debug(TAG, "getDefaultPackTheme(): aodPackPresenter.getDefaultPackTheme() : " + presenterConfig);
                return presenterConfig;
            }
        }

        Logger.debug(TAG, "getDefaultPackTheme(): null");
        return null;
    }
    /**
     * 根据 Intent 中的配置修改AOD
     */
    public void onAodChanged(Intent intent) {
        Logger.debug(TAG, "dealAodChange");
        String aodConfigStr = intent.getStringExtra("KEY_AOD_CONFIG");
        changeAod(aodConfigStr);
        // Reloads after saving so that currentConfig and the presenter both see the new value.
        loadCurrentConfig();
    }


    /**
     * 从主题包设置Aod
     */
    public void setAodFromPack(String aodConfigStr) {
        Logger.debug("XtcAodServer", "setAodFromPack: " + aodConfigStr );

        changeAod(aodConfigStr);

    }

    /**
     * 配置可解析时保存为当前Aod配置
     */
    public void changeAod(String aodConfigStr) {
        Logger.debug(TAG, "changeAod aodConfigStr: " + aodConfigStr);
        // Parsing only checks that the string is valid; the raw string, not a re-serialized
        // object, is what gets stored.
        AodConfig currentAodConfig = JSONUtil.fromJSON(aodConfigStr, AodConfig.class);
        if (currentAodConfig != null) {
            Logger.info(TAG, "changeAod success");
            SharedManager.getInstance(context).saveString("sp_aod_config", aodConfigStr);
        }
    }

    public void setAodPresenter(AodPackPresenter aodPresenter) {
        this.aodPresenter = aodPresenter;
    }

    public AodConfig getCurrentConfig() {
        return currentConfig;
    }
}
