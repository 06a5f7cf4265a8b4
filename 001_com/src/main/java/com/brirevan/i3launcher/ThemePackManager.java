/*
 * Keeps the current and default theme packs for the process and pushes a pack to every feature
 * presenter registered in init. init builds the listener list and loads the default pack from
 * disk. initThemePack then either adopts that default on first run or restores the pack saved as
 * JSON in SharedManager, and dispatches it. onThemePackChange applies a pack received in an
 * Intent, waits so the switch lasts at least one second, and broadcasts completion. dispatchTheme
 * saves the pack before notifying listeners, so the stored JSON is what the next initThemePack
 * restores.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorData;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorEvent;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorUtils;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 中转类，用于主题包应用后各功能模块之间数据更新
 */
public class ThemePackManager {

    private static final String LOG_TAG = ThemeServerConfig.PREFIX + "ThemePackServer";

    /**
     * Volatile, so a write by one thread is seen by readers of getCurrentThemePack on other
     * threads.
     */
    private volatile ThemePackConfig currentThemePack;

    private ThemePackConfig defaultThemePack;

    private Context context;

    private List<ThemePackListener> themeListeners;

    /**
     * Guards init; resetInitialized clears it so the next init rebuilds the listeners and reloads
     * the default pack.
     */
    private volatile boolean initialized;

    public ThemePackManager(Context context) {
        this.context = context.getApplicationContext();
        this.themeListeners = new ArrayList<>();
    }

    /**
     * Synchronized together with the initialized flag, so concurrent callers build the listener
     * list only once.
     */
    public synchronized void init() {
        if (initialized) {
            Logger.info(LOG_TAG, "\u5df2\u7ecf\u521d\u59cb\u5316\u8fc7\u9ed8\u8ba4\u4e3b\u9898\u5305");
            return;
        }

        initialized = true;
        // Cleared first, so a second init after resetInitialized does not add duplicate
        // presenters; the order added is the order in which dispatchTheme notifies them.
        themeListeners.clear();
        themeListeners.add(new DialPackPresenter(context, this));
        themeListeners.add(new BackgroundPackPresenter(context, this));
        themeListeners.add(new IconPackPresenter(context, this));
        themeListeners.add(new LauncherThemePackPresenter(context, this));
        themeListeners.add(new ChargePackPresenter(context, this));
        themeListeners.add(new AodPackPresenter(context, this));

        String defaultTheme = getDefaultThemeName(context);
        String themeDirPath = ThemePackConstants.themePackDirPath + File.separator + defaultTheme;
        Logger.info(LOG_TAG, "defaultTheme:" + defaultTheme);
        // Null when no default name is found or its directory is missing; on first run
        // initThemePack then adopts null and skips dispatch.
        defaultThemePack = loadThemePack(defaultTheme, themeDirPath);
        Logger.info(LOG_TAG, "defaultThemePack:" + defaultThemePack);
    }

    private static final AtomicReference<ThemePackManager> INSTANCE = new AtomicReference<>();

    /**
     * Lock-free singleton: if two threads race, only the instance that wins compareAndSet is kept,
     * and the losing thread loops and returns that winner.
     */
    public static ThemePackManager getInstance(Context context) {
        while (true) {
            ThemePackManager theServer = INSTANCE.get();
            if (theServer != null)
                return theServer;
            theServer = new ThemePackManager(context);
            if (INSTANCE.compareAndSet(null, theServer)) {
                return theServer;
            }
        }
    }

    public void initThemePack() {
        // init returns early after the first call, so repeated initThemePack calls only re-read
        // and re-dispatch the pack.
        init();

        Logger.info(LOG_TAG, "\u4e3b\u9898\u5305\u521d\u59cb\u5316");
        // The flag records that the default was adopted once; after that, the pack comes from the
        // saved JSON instead of the default.
        if (!SharedManager.getInstance(context).getBoolean("INIT_THEME_PACKAGE", false)) {
            Logger.info(LOG_TAG, "\u4e3b\u9898\u5305\u9996\u6b21\u521d\u59cb\u5316");
            currentThemePack = defaultThemePack;
            SharedManager.getInstance(context).saveBoolean("INIT_THEME_PACKAGE", true);
        } else {
            currentThemePack = JSONUtil.fromJSON(
                    SharedManager.getInstance(context).getString("SP_CURRENT_THEME_PACKAGE", ""), ThemePackConfig.class);
            Logger.info(LOG_TAG, "\u5f53\u524d\u4fdd\u5b58\u7684\u4e3b\u9898\u5305:" + currentThemePack);
        }

        // 开机更新主题包
        if (null != currentThemePack) {
            // Dispatched with isInit true, so listeners get false as their second argument and the
            // personal dress service is not started.
            dispatchTheme(currentThemePack, true);
        }
    }

    /**
     * 重新加载默认主题包 debug
     */
    public void reloadDefaultThemePack() {
        Logger.info(LOG_TAG, "testDefaultThemePack");
        String defaultTheme = getDefaultThemeName(context);
        Logger.info(LOG_TAG, "defaultTheme:" + defaultTheme);
        // Unlike init, this reads from a fixed sdcard path and dispatches as a change rather than
        // as an initial load.
        defaultThemePack = loadThemePack(defaultTheme, "/sdcard/xtc/themePack/" + defaultTheme);
        Logger.info(LOG_TAG, "testDefaultThemePack:" + defaultThemePack);
        if (null != defaultThemePack) {
            dispatchTheme(defaultThemePack, false);
        }
    }

    /**
     * 主题包应用任务
     */
    public void onThemePackChange(Intent intent) {
        // Timing data for the change is saved here and reported with code 2 if the extra does not
        // parse.
        DialBehaviorData changingData = DialBehaviorUtils.getCurrentChangingData(context, intent);
        DialBehaviorUtils.saveKeyStopCostTime(context, "theme_change_business_time", changingData);

        String themePackConfig = intent.getStringExtra("THEME_PACK_CONFIG");
        Logger.info(LOG_TAG, "dealThemePackChange themePackConfig:" + themePackConfig);

        ThemePackConfig parsedConfig = JSONUtil.fromJSON(themePackConfig, ThemePackConfig.class);
        if (null == parsedConfig) {
            DialBehaviorEvent.reportAndCleanData(context, changingData, 2,
                    context.getString(ResourceIds10.StringRes.theme_pack_config_null));
            Logger.error(LOG_TAG, "\u5207\u6362\u4e3b\u9898\u5305\u5f02\u5e38");
            return;
        }

        currentThemePack = parsedConfig;
        // Example: if dispatchTheme takes 300 ms the thread sleeps the remaining 700 ms; if it
        // takes 1200 ms there is no sleep. The sleep blocks the calling thread.
        Long beginUpdateTime = System.currentTimeMillis();
        dispatchTheme(currentThemePack, false);
        // 主题包切换至少持续1秒
        if(System.currentTimeMillis() - beginUpdateTime < 1000L){
            try {
                Thread.sleep(1000L - (System.currentTimeMillis() - beginUpdateTime));
            } catch (InterruptedException e) {
                Logger.error(LOG_TAG, "\u5207\u6362\u4e3b\u9898\u5305\u5f02\u5e38", e);
            }
        }
        ThemeBehaviorUtil.reportThemeChange(context, parsedConfig);
        Intent changeOver = new Intent("com.brirevan.i3launcher.action.THEME_PACK_CHANGE_OVER");
        // The broadcast carries the raw JSON string that was received, not a re-serialized config.
        changeOver.putExtra("THEME_PACK_CONFIG", themePackConfig);
        context.sendBroadcast(changeOver);
    }

    /**
     * 应用主题包
     *
     * @param themePackConfig 主题包信息
     * @param isInit          是否是初始化主题包
     */
    private void dispatchTheme(ThemePackConfig themePackConfig, boolean isInit) {
        // Saved before listeners run, so the stored pack matches what they were given even if one
        // of them throws.
        SharedManager.getInstance(context).saveString("SP_CURRENT_THEME_PACKAGE", JSONUtil.toJSON(themePackConfig));
        Logger.info(LOG_TAG, "dispatchTheme:" + themePackConfig + ", isInit : " + isInit);
        for (ThemePackListener listener : themeListeners) {
            listener.applyFromPack(themePackConfig, !isInit);
        }

        // 通知个人中心装扮换主题
        if (!TextUtils.isEmpty(themePackConfig.getBubbleId())
                || !TextUtils.isEmpty(themePackConfig.getHeadId())
                || !TextUtils.isEmpty(themePackConfig.getNicknameId())) {
            // The dress service is started only for a change, and only when at least one of the
            // bubble, head or nickname ids is non-empty.
            if (!isInit) {
                // startService
                ComponentName componentName = new ComponentName("com.brirevan.theme", "com.brirevan.personalitydress.service.ThemePackDressService");
                Intent intent = new Intent().setComponent(componentName);
                intent.putExtra("KEY_BUBBLE_ID", themePackConfig.getBubbleId());
                intent.putExtra("KEY_HEAD_ID", themePackConfig.getHeadId());
                intent.putExtra("KEY_NICKNAME_ID", themePackConfig.getNicknameId());
                intent.putExtra("KEY_THEME_PACK_SOURCE_NAME", themePackConfig.getSourceName());
                context.startService(intent);
            }
        }
    }

    /**
     * Returns null for an empty theme name or a missing directory; otherwise parsing is left to
     * ThemePackConfigParser.
     */
    private ThemePackConfig loadThemePack(String defaultTheme, String themeDirPath) {
        if (!TextUtils.isEmpty(defaultTheme)) {
            Logger.info(LOG_TAG, "themePath:" + themeDirPath);
            if (FileUtils.isFileExists(themeDirPath)) {
                return ThemePackConfigParser.parseThemePack(themeDirPath);
            } else {
                Logger.error(LOG_TAG, themeDirPath + "\u76ee\u5f55\u4e0d\u5b58\u5728");
                return null;
            }
        }
        return null;
    }

    public void resetInitialized() {
        initialized = false;
    }

    private static String getDefaultThemeName(Context context) {
        // A legacy preset list takes priority, and its first entry becomes the default name.
        List<String> themesByDevice = ThemePackagePreset.getLegacyPresetThemes(context);
        if (themesByDevice != null && !themesByDevice.isEmpty()) {
            return themesByDevice.get(0);
        }
        String sourceNameResID;
        String sourceName;
        int colorLevel = WatchUtils.getColorLevel();
        String deviceModel = DeviceInfo6.getDeviceModel();
        if(deviceModel == null || TextUtils.isEmpty(deviceModel)){
            return "";
        }
        deviceModel = deviceModel.replaceAll("-","_");
        // Example: model A-1, theme_default text T and color level 2 give the resource name A_1
        // followed by T and 2, which is then looked up as a string resource in this package.
        sourceNameResID = deviceModel + context.getString(ResourceIds10.StringRes.theme_default) + colorLevel;
        Logger.debug(LOG_TAG, "getDefaultTheme sourceNameResID = "
                + sourceNameResID);
        try {
            // getIdentifier returns 0 for an unknown name and getString(0) then throws; the catch
            // turns that into an empty name, which loadThemePack treats as no default.
            sourceName = context.getString(context.getResources().getIdentifier(sourceNameResID, "string", context.getPackageName()));
        } catch (Exception e) {
            sourceName = "";
        }

        return sourceName;
    }

    /**
     * 重置主题包信息 debug
     */
    public void resetThemePack() {
        Logger.info(LOG_TAG, "\u4e3b\u9898\u5305 \u91cd\u7f6e");
        // Clearing the flag makes the next initThemePack adopt the default pack again; sync is
        // called after both writes.
        SharedManager.getInstance(context).saveBoolean("INIT_THEME_PACKAGE", false);
        SharedManager.getInstance(context).saveString("SP_CURRENT_THEME_PACKAGE", "");
        SharedManager.getInstance(context).sync();
    }

    /**
     * Unlike resetThemePack, this leaves the first-run flag set, so the next initThemePack
     * restores from the emptied saved string.
     */
    public void clearCurrentThemePack() {
        currentThemePack = null;
        SharedManager.getInstance(context).saveString("SP_CURRENT_THEME_PACKAGE", "");
        SharedManager.getInstance(context).sync();
    }

    public ThemePackConfig getDefaultThemePack() {
        return defaultThemePack;
    }

    public ThemePackConfig getCurrentThemePack() {
        return currentThemePack;
    }
}
