/*
 * Hosts a single wallpaper engine, taken from another WallpaperService instance chosen by the
 * current dial's clock type, and hands it to the system from onCreateEngine. onCreate holds a CPU
 * wake lock and cancels any pending restart. It stops early when external storage is not mounted;
 * otherwise it runs crash bookkeeping and then builds the engine. onCreateEngine falls back to an
 * empty engine when none was built, and it releases the wake lock a second later. Crash counts and
 * times persist in SharedManager, a system property marks the first start, and static flags carry
 * state across instances in the process. onDestroy releases the engine's surface and schedules a
 * restart.
 */
package com.brirevan.clockwidget.module.newwallpaper;

import android.os.Environment;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import com.brirevan.clockwidget.module.engine.CLWallpaperService;
import com.brirevan.clockwidget.module.engine.EmptyWallpaperService;
import com.brirevan.clockwidget.module.engine.StaticWallpaperService;
import com.brirevan.clockwidget.module.wallpaper.GreenPointWallpaperService;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.DialConfigManager;
import com.brirevan.i3launcher.DialCurrentUtil;
import com.brirevan.i3launcher.DialPluginService;
import com.brirevan.i3launcher.DialServiceResult;
import com.brirevan.i3launcher.DialStatusUtils;
import com.brirevan.i3launcher.DialUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.Runner;
import com.brirevan.i3launcher.WakeLockUtils;
import com.brirevan.i3launcher.WallpaperRestarter;
import com.brirevan.i3launcher.WallpaperServiceHolder;
import com.brirevan.i3launcher.WallpaperStarter;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

/**
 * DESC : 所有的壁纸渲染服务
 */
public class AllWallpaperService extends WallpaperService {

    /**
     * Crash bookkeeping kept in SharedManager: a count and the elapsedRealtime of the last counted
     * crash. Crashes at least CRASH_DURATION (10 s) apart restart the count, and reaching
     * MAX_CRASH_TIMES resets the wallpaper.
     */
    private static final String KEY_WALLPAPER_CRASH_TIMES = "wallpaper_crash_times";
    private static final String KEY_WALLPAPER_CRASH_LAST_TIME = "wallpaper_crash_last_time";
    private static final long CRASH_DURATION =  10 * 1000;
    private static final int MAX_CRASH_TIMES = 5;

    /**
     * Written to logs only: the chosen dial's source name, or the empty engine's name.
     */
    private String currentWallpaper;
    /**
     * Replaced in onCreate with the short class-and-hash name from getTag.
     */
    private String TAG = "AllWallpaperService";
    /**
     * Set when initCurrentWallpaper picks a dial and cleared by the first onCreateEngine runnable
     * that sees it, so the change is announced once.
     */
    boolean needNotifyChange;
    EngineWrapper engineWrapper;

    /**
     * Static, so it outlives this instance: set by judgeCrashFrequently or by the change count
     * check, and consumed at the end of dealWallpaperCrash.
     */
    private static boolean forceEmptyEngine;
    /**
     * Static count of onCreateEngine calls that returned a dynamic engine; this class never lowers
     * it, so once it reaches 6 every later onCreate in the process forces the empty engine.
     */
    private static int wallpaperChangeTimes;

    @Override
    public void onCreate() {
        // The wake lock is taken before any setup and released one second after onCreateEngine, or
        // in onDestroy.
        WakeLockUtils.acquireCpuWakeLock(this);
        super.onCreate();
        TAG = getTag();
        // Cancels the restart that a previous instance's onDestroy scheduled.
        WallpaperRestarter.cancelRestart();

        // Without mounted external storage no engine is built; the property records the failure,
        // and onCreateEngine later supplies the empty engine.
        if (!isMediaMountedState()) {
            SystemProperties.setBoolean("log.tag.wallpaper.init.error", true);
            return;
        }

        dealWallpaperCrash();
        // Still null unless dealWallpaperCrash has just installed the empty engine, in which case
        // the dial is not consulted.
        if (engineWrapper == null) {
            dealInitEngine();
        }
    }

    private boolean isMediaMountedState() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            Logger.info(TAG, "文件系统不可用，不做处理");
            return false;
        }
    }

    /**
     * Runs on every onCreate that got past the storage check.
     */
    private void dealWallpaperCrash() {
        boolean firstStart = SystemProperties.getBoolean("log.tag.wallpaper.start", true);
        Logger.info(TAG, "onCreate firstStart:" + firstStart);
        // setReady is called on every pass below, so an unset ready flag after an earlier start
        // (firstStart false) is taken as a restart and counted; the service then blocks for one
        // second before going on.
        if (!firstStart && !WallpaperServiceHolder.getInstance().isReady()) {
            judgeCrashFrequently();
            WallpaperServiceHolder.getInstance().setReady();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.error(TAG, e);
            }
        }

        // Example: after six onCreateEngine calls in this process have returned dynamic engines,
        // the count is 6, and this and every later onCreate switch to the empty engine.
        if (wallpaperChangeTimes >= 6) {
            Logger.info(TAG, "wallpaperChangeTimes more than MAX");
            forceEmptyEngine = true;
            WallpaperStarter.startAllWallpaper(getApplicationContext(), true);
        }

        // A first start discards crash history left from earlier runs.
        if (firstStart) {
            Logger.info(TAG, "开机启动 ，清除记录");
            removeCrashInfo();
        }
        // Cleared so that every later onCreate counts as a non-first start.
        SystemProperties.setBoolean("log.tag.wallpaper.start", false);

        WallpaperServiceHolder.getInstance().setReady();
        WallpaperServiceHolder.getInstance().setAllWallpaperService(this);
        // Cleared so onCreate builds a fresh engine, unless the forced empty engine below fills it
        // first.
        engineWrapper = null;

        if (forceEmptyEngine) {
            Logger.info(TAG, "forceEmptyEngine is true");
            forceEmptyEngine = false;
            setEmptyEngine();
        }
    }

    /**
     * dealCompatibleDial may rewrite a preset dial's clock type in place to 7 or 1 before the
     * switch reads it. Example: a preset dial with a plugin wallpaper service becomes type 7 and
     * goes through getWallEngine; without one it becomes type 1 and gets a CLWallpaperService
     * engine marked dynamic.
     */
    private void dealInitEngine() {
        DialConfig dialConfig = DialConfigManager.getInstance(this).getCurrentDial();
        dealCompatibleDial(dialConfig);
        switch (dialConfig.getClockType()) {
            case 2:
            case 3:
            case 4:
            case 6:
                StaticWallpaperService staticWallpaperService = new StaticWallpaperService(getApplicationContext());
                engineWrapper = new EngineWrapper(staticWallpaperService.onCreateEngine(), false);
                break;
            case 7:
            case 8:
            case 10:
                engineWrapper = getWallEngine(dialConfig);
                break;
            case 1:
                CLWallpaperService clWallpaperService = new CLWallpaperService(getApplicationContext());
                engineWrapper = new EngineWrapper(clWallpaperService.onCreateEngine(), true);
                break;
            case -2:
                GreenPointWallpaperService greenPointWallpaperService = new GreenPointWallpaperService(getApplicationContext());
                engineWrapper = new EngineWrapper(greenPointWallpaperService.onCreateEngine(), false);
                break;
            // Unlisted types get the empty engine and return before initCurrentWallpaper, so no
            // dial is saved and needNotifyChange is not set.
            default:
                setEmptyEngine();
                Logger.info(TAG, "startWallpaperService,not wallpaper dial");
                return;
        }
        initCurrentWallpaper(dialConfig);
    }

    /**
     * Falls back in two steps when no engine came out: first the preset dial's plugin engine,
     * tried only when DialStatusUtils reports this dial in use, then the green point engine with
     * the default code dial. The dial finally used is saved as current.
     */
    private void initCurrentWallpaper(DialConfig dialConfig) {
        if ((engineWrapper == null || engineWrapper.engine == null) && DialStatusUtils.isDialInUse(this, dialConfig)) {
            // 取预置壁纸
            Logger.info(TAG, "壁纸引擎获取失败,获取默认壁纸引擎");
            dialConfig = DialConfigManager.getInstance(this).getPresetDial();
            engineWrapper = getWallEngine(dialConfig);
        }

        if (engineWrapper == null || engineWrapper.engine == null) {
            Logger.info(TAG, "获取默认代码壁纸引擎");
            // 仍然取不到壁纸, 取默认的代码壁纸
            GreenPointWallpaperService greenPointWallpaperService = new GreenPointWallpaperService(getApplicationContext());
            engineWrapper = new EngineWrapper(greenPointWallpaperService.onCreateEngine(), false);
            dialConfig = DialConfigManager.getInstance(this).getDefaultCodeDial();
        }

        DialCurrentUtil.saveCurrentDial(this, dialConfig);

        Logger.info(TAG, "加载壁纸:" + dialConfig);

        currentWallpaper = dialConfig.getSourceName();
        needNotifyChange = true;
    }

    /**
     * A null engine here arises, for example, when onCreate returned early without mounted
     * storage; the empty engine keeps the system from receiving null.
     */
    @Override
    public Engine onCreateEngine() {
        if (engineWrapper == null || engineWrapper.engine == null) {
            //异常，创建一个空的壁纸服务
            setEmptyEngine();
            Logger.info(TAG, "壁纸引擎为null,创建空壁纸服务");
        }

        Logger.info(TAG, "壁纸引擎创建成功:" + currentWallpaper);
        // The change notice is posted to the main thread and sent at most once per selected dial,
        // since the flag is cleared before notifying.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (needNotifyChange) {
                    needNotifyChange = false;
                    notifyWallpaperChanged();
                }
            }
        });

        RxUtils.runAfterBackground(new Runnable() {
            @Override
            public void run() {
                WakeLockUtils.releaseCpuWakeLock();
            }
        }, 1000);

        // Example: a CLWallpaperService engine, or a plugin engine not taken from cache, adds one;
        // static, green point and empty engines leave the count unchanged.
        wallpaperChangeTimes = engineWrapper.isDynamic? wallpaperChangeTimes + 1:wallpaperChangeTimes;

        return engineWrapper.engine;
    }

    /**
     * Marks the holder as restarting before the controller is told; when no controller is
     * registered, the call is skipped but the flag is still set.
     */
    public void notifyWallpaperChanged() {
        WallpaperServiceHolder.getInstance().setRestarting(true);
        if (WallpaperServiceHolder.getInstance().getWallpaperCtrlService() != null) {
            WallpaperServiceHolder.getInstance().getWallpaperCtrlService().notifyWallpaperChange();
        }
    }

    /**
     * Only preset dials are touched; the config object passed in is changed, so the caller's
     * switch sees the new type.
     */
    private void dealCompatibleDial(DialConfig dialConfig) {
        if (!DialUtil.isPresetDial(dialConfig.getSourceName())) {
            return;
        }
        DialServiceResult dialServiceResult = DialPluginService.getInstance(this)
                .getWallpaperService(dialConfig, true, false);
        if (dialServiceResult != null && dialServiceResult.getService() != null) {
            dialConfig.setClockType(7);
        } else {
            dialConfig.setClockType(1);
        }

        Logger.info(TAG, "dealCompatibleDial dialConfig:" + dialConfig);
    }

    /**
     * The plugin service is not started by the system, so its onCreate is called here before
     * asking for an engine. An engine taken from cache is marked static and a new one dynamic;
     * null is returned when no service is available.
     */
    private EngineWrapper getWallEngine(DialConfig dialConfig) {
        DialServiceResult dialServiceResult = DialPluginService.getInstance(this)
                .getWallpaperService(dialConfig, true, true);
        if (dialServiceResult != null && dialServiceResult.getService() != null) {
            WallpaperService wallpaperService = dialServiceResult.getService();
            wallpaperService.onCreate();
            Logger.info(TAG, "WallEngine proxy Service OnCreate");
            return new EngineWrapper(wallpaperService.onCreateEngine(), !dialServiceResult.isFromCache());
        }
        Logger.info(TAG, "WallEngine proxy is null");
        return null;
    }

    /**
     * Used for unlisted clock types, forced empty mode and a missing engine in onCreateEngine.
     */
    private void setEmptyEngine() {
        EmptyWallpaperService emptyWallpaperService = new EmptyWallpaperService(getApplicationContext());
        engineWrapper = new EngineWrapper(emptyWallpaperService.onCreateEngine(), false);
        currentWallpaper = EmptyWallpaperService.getEngineName();
    }

    @Override
    public void onDestroy() {
        // Also releases the wake lock here, covering a destroy before onCreateEngine's delayed
        // release, and drops the holder's reference to this service.
        super.onDestroy();
        WakeLockUtils.releaseCpuWakeLock();

        Logger.info(TAG, "onDestroy:" + currentWallpaper);
        WallpaperServiceHolder.getInstance().setAllWallpaperService((AllWallpaperService) null);

        // The surface is released before the engine's own onDestroy; any exception is logged, so
        // scheduleRestart below still runs.
        try {
            if (engineWrapper != null && engineWrapper.engine != null) {
                if (engineWrapper.engine.getSurfaceHolder() != null ) {
                    Surface surface = engineWrapper.engine.getSurfaceHolder().getSurface();
                    if (surface != null) {
                        Logger.info(TAG, "surface.release");
                        surface.release();
                    }
                }

                engineWrapper.engine.onDestroy();
                engineWrapper.engine = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        WallpaperRestarter.scheduleRestart();
    }

    /**
     * Touch events passed in from outside are forwarded to the current engine on the main thread;
     * nothing is posted when no engine exists.
     */
    public void onTouchEvent(final MotionEvent event) {
        if (engineWrapper != null && engineWrapper.engine != null) {
            Runner.runOnMain(new Runnable() {
                @Override
                public void run() {
                    engineWrapper.engine.onTouchEvent(event);
                }
            });
        }
    }

    /**
     * Pairs an engine with the flag that onCreateEngine counts; engine is not final so that
     * onDestroy can clear it.
     */
    class EngineWrapper {
        private Engine engine;
        private final boolean isDynamic;

        public EngineWrapper(Engine engine, boolean isDynamic) {
            this.engine = engine;
            this.isDynamic = isDynamic;
        }
    }

    /**
     * 记录上次崩溃时间，若本次与上次间隔不小于10秒则清除记录；
     * 崩溃次数+1，达到最大次数（5次）时重置壁纸。
     */
    private void judgeCrashFrequently() {
        // Uses elapsedRealtime, so intervals are measured on the since-boot clock. Example: a last
        // crash at 20000 ms and now 25000 ms are 5000 ms apart, below 10000, so the stored count
        // survives; a stored count of 4 becomes 5 and triggers the reset.
        SharedManager manager = SharedManager.getInstance(this);
        long lastCrashTime = manager.getLong(KEY_WALLPAPER_CRASH_LAST_TIME, 0);
        long curCrashTime = SystemClock.elapsedRealtime();
        Logger.info(TAG, "lastCrashTime:" + lastCrashTime + ", currentTime : " + curCrashTime);

        if (curCrashTime - lastCrashTime >= CRASH_DURATION) {
            Logger.info(TAG, "壁纸Crash 间隔超时，清除记录");
            removeCrashInfo();
        }

        // After removeCrashInfo above, this reads 0, so a crash after a long gap counts as the
        // first.
        int lastCrashTimes = manager.getInt(KEY_WALLPAPER_CRASH_TIMES, 0);
        int currentCrashTimes = lastCrashTimes + 1;
        Logger.info(TAG, "lastCrashTimes:" + lastCrashTimes + ", currentCrashTimes:" + currentCrashTimes);

        if (currentCrashTimes >= MAX_CRASH_TIMES) {
            removeCrashInfo();
            // Reset choice: the default dial falls back to the empty engine for this start, a dial
            // in use is replaced by the default code dial, and otherwise the current dial is
            // cleared to null.
            if (DialStatusUtils.isDialDefault(this)) {
                forceEmptyEngine = true;
                Logger.info(TAG, "壁纸频繁崩溃，暂设为空壁纸");
            } else {
                if (DialStatusUtils.isDialInUse(this)) {
                    DialCurrentUtil.saveCurrentDial(this, DialConfigManager.getInstance(this).getDefaultCodeDial());
                    Logger.info(TAG, "壁纸频繁崩溃，重置为默认Code壁纸");
                } else {
                    DialCurrentUtil.saveCurrentDial(this, null);
                    Logger.info(TAG, "壁纸频繁崩溃，重置为默认壁纸");
                }
            }
        } else {
            Logger.info(TAG, "壁纸Crash增加");
            manager.saveInt(KEY_WALLPAPER_CRASH_TIMES, currentCrashTimes);
        }

        // Saved in both branches, so the next interval is measured from this crash even right
        // after the record was cleared.
        manager.saveLong(KEY_WALLPAPER_CRASH_LAST_TIME, curCrashTime);
    }

    /**
     * Removes both keys, so the next read of either returns its default of 0.
     */
    private void removeCrashInfo() {
        SharedManager.getInstance(this).remove(KEY_WALLPAPER_CRASH_TIMES);
        SharedManager.getInstance(this).remove(KEY_WALLPAPER_CRASH_LAST_TIME);
    }

    /**
     * With the default toString,
     * "com.brirevan.clockwidget.module.newwallpaper.AllWallpaperService@5f3a1b" gives
     * "AllWallpaperService@5f3a1b", which tells instances apart in logs.
     */
    private String getTag() {
        String clazzName = toString();
        return clazzName.substring(clazzName.lastIndexOf(".") + 1);
    }

}
