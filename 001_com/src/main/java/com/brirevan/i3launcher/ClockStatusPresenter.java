/*
 * Keeps one presenter that reloads the watch dial whenever the dial changes and links the launcher
 * to a wallpaper control service. Changes reported by DialServer, and the init calls, go through
 * loadDialWithReason on the main thread. A dial of clock type 9 is loaded through
 * ComposeDialLoader, which reports back via onDialLoaded; any other type starts all wallpapers and
 * gets its result only when the wallpaper process calls launch() on the registered callback. The
 * bound control interface is also used to forward dial clicks from EventBus to the wallpaper
 * process. wallpaperCtrl and currentDialConfig are shared across the main, binder and background
 * threads.
 */
package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorData;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorEvent;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorUtils;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockStatusPresenter {
    private static final String LOG_TAG = "DialTag__ClockStatusPresenter";

    public static final String WALLPAPER_CTRL_ACTION = "com.brirevan.clockwidget.IWallpaperCtrl";

    /**
     * Holds the single shared presenter; it is filled once through compareAndSet and the shown
     * code never clears it.
     */
    private static final AtomicReference<ClockStatusPresenter> INSTANCE = new AtomicReference<>();

    private WallpaperCtrl wallpaperCtrl;
    private WallpaperChangeCallback wallpaperCallback;
    private DialConfig currentDialConfig;
    private Context appContext;
    private ServiceConnection wallpaperConnection;

    /**
     * The fast path returns an existing presenter; otherwise a candidate is built and published
     * only if the slot is still empty, and if another thread published first, that presenter is
     * returned instead.
     */
    public static ClockStatusPresenter getInstance(Context context) {
        ClockStatusPresenter presenter = INSTANCE.get();
        if (presenter != null) {
            return presenter;
        }
        presenter = new ClockStatusPresenter(context);
        // compareAndSet(null, ...) fails only when the slot is already filled, so the loop body
        // normally returns on its first pass.
        while (!INSTANCE.compareAndSet(null, presenter)) {
            presenter = INSTANCE.get();
            if (presenter != null) {
                return presenter;
            }
        }
        return presenter;
    }

    public ClockStatusPresenter(Context context) {
        // appContext is set first because bindWallpaperService, called next, reads it for the
        // package name and the bind call.
        this.appContext = context.getApplicationContext();
        // 绑定壁纸操作服务
        bindWallpaperService();
        // Change types 0, 1 and 2 map to THEME_DIAL_CHANGE, LONG_PRESS and THEME_PACK_CHANGE. Any
        // other value is ignored, so nothing is saved or reloaded.
        DialServer.DialChangeListener dialChangeListener = new DialServer.DialChangeListener() {
            @Override
            public void onDialChanged(DialConfig bean, int changeType, DialBehaviorData dialBehaviorData) {
                if (changeType == 0) { // 主题切换
                    Logger.info(LOG_TAG, "主题切换表盘:" + bean);
                    // 更新当前表盘数据
                    DialCurrentUtil.saveCurrentDial(context, bean);
                    loadDialWithReason(ComposeDialUtils.DialChangeReason.THEME_DIAL_CHANGE, dialBehaviorData);
                } else if (changeType == 1) {// 长按切换
                    Logger.info(LOG_TAG, "长按切换表盘:" + bean);
                    // 更新当前表盘数据
                    DialCurrentUtil.saveCurrentDial(context, bean);
                    loadDialWithReason(ComposeDialUtils.DialChangeReason.LONG_PRESS, dialBehaviorData);
                } else if (changeType == 2) {// 主题包切换
                    Logger.info(LOG_TAG, "主题包切换表盘:" + bean);
                    // 更新当前表盘数据
                    DialCurrentUtil.saveCurrentDial(context, bean);
                    loadDialWithReason(ComposeDialUtils.DialChangeReason.THEME_PACK_CHANGE, dialBehaviorData);
                }
            }

            @Override
            public void onSourceChanged(String sourceName) {
                // A null or empty source name skips the plugin eviction.
                if (!TextUtils.isEmpty(sourceName)) {
                    DialPluginLoader.getInstance(context).evictPlugin(sourceName);
                }
            }
        };
        DialServer.getInstance(context).addListener(dialChangeListener);
        // Registration lets onDialClick receive ClickEvent posts from the default bus.
        EventBus.getDefault().register(this);
    }

    /**
     * A null current dial does nothing. A type 9 dial is only preloaded and not loaded here; other
     * types load with INIT on launcher boot and with the numeric reason 14 otherwise. INIT then
     * stops early in loadDialWithReason unless the wallpaper system property is true.
     */
    public void initDialState(boolean isLauncherBoot) {
        DialConfigManager configManager = DialConfigManager.getInstance(appContext);
        DialConfig currentDial = configManager.getCurrentDial();
        Logger.info(LOG_TAG, "表盘状态初始化 init currentDial:" + currentDial + ", firstInit : " + isLauncherBoot);
        if (currentDial == null) {
            return;
        }

        if (currentDial.getClockType() == 9) {
            // Diy表盘进入预加载
            ComposeDialLoader.getInstance(appContext).preloadPlugins(currentDial);
        } else {
            if (isLauncherBoot) {
                loadDial(ComposeDialUtils.DialChangeReason.INIT);
            } else {
                loadDial(14);
            }
        }
    }

    public void initDiyDialState() {
        DialConfigManager configManager = DialConfigManager.getInstance(appContext);
        DialConfig currentDial = configManager.getCurrentDial();
        // Only a current dial of clock type 9 triggers a load, with the numeric reason 12; any
        // other or a null dial does nothing.
        if (currentDial != null && currentDial.getClockType() == 9) {
            Logger.info(LOG_TAG, "Diy表盘状态初始化");
            loadDial(12);
        }
    }

    /**
     * BACKGROUND delivery runs this off the main thread, so both fields are copied to locals
     * first. onServiceDisconnected can then null wallpaperCtrl without affecting the null check
     * and the call below.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDialClick(ClickEvent dialClickEvent) {
        WallpaperCtrl ctrl = wallpaperCtrl;
        DialConfig dialConfig = currentDialConfig;
        if (ctrl != null && dialConfig != null) {
            if (!DialUtil.isActivityDial(dialConfig.getSourceName())) {
                return;
            }
            // Builds an event at the click coordinates, with down time 0, the wall clock as event
            // time, action code 100 and no meta state.
            MotionEvent motionEvent = MotionEvent.obtain(0L, System.currentTimeMillis(),
                    100, dialClickEvent.getX(), dialClickEvent.getY(), 0);
            try {
                ctrl.sendMotionEvent(motionEvent);
            } catch (RemoteException e) {
                Logger.error(LOG_TAG, "发送事件给壁纸进程异常", e);
            }
        }
    }

    /**
     * With no behavior data, no switching cost time is saved for this load.
     */
    private void loadDial(int changeReason) {
        this.loadDialWithReason(changeReason, null);
    }

    // 切换表盘
    private void loadDialWithReason(int changeReason, DialBehaviorData dialBehaviorData) {
        Logger.info(LOG_TAG, "loadDial reason : " + changeReason);

        // The current dial is read again from DialConfigManager inside the main-thread task
        // instead of using the bean from the listener. For type 9 the result arrives through the
        // ComposeDialLoader callback. Other types only start wallpapers here and report no result.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                currentDialConfig = DialConfigManager.getInstance(appContext).getCurrentDial();
                if (currentDialConfig.getClockType() == 9) {
                    // 合成表盘
                    DialUtil.syncComposeDialIfNeeded(appContext);
                    if (null != dialBehaviorData) {
                        // 记录切换耗时
                        DialBehaviorUtils.saveKeyStopCostTime(appContext,
                                "launcher_change_business_time", dialBehaviorData);
                    }
                    ComposeDialLoader.getInstance(appContext).loadDial(currentDialConfig, new ComposeLoadCallback<Boolean, Integer>() {
                        @Override
                        public void onResult(Boolean success, Integer loadStatus) {

                            // currentDialConfig is read when the callback fires, so if another
                            // load has replaced the field by then, that later dial is the one
                            // reported.
                            Logger.debug(LOG_TAG, "loadComposeDial complete" + " loadSuccess:" + success +
                                    ", dialBean : " + currentDialConfig);
                            onDialLoaded(currentDialConfig, loadStatus);
                        }
                    });
                    return;
                }

                // 判断是否需要初始化壁纸
                boolean startWallpaper = SystemProperties.getBoolean(
                        "log.tag.wallpaper.init.error", false);

                // Example: at launcher boot with the property unset (false), this returns before
                // saving cost time or starting wallpapers.
                if ((changeReason == ComposeDialUtils.DialChangeReason.INIT && !startWallpaper)) {
                    // 首次启动，不调用startAllWallpaper方法
                    return;
                }

                if (null != dialBehaviorData) {
                    DialBehaviorUtils.saveKeyStopCostTime(appContext, "launcher_change_business_time", dialBehaviorData);
                }
                WallpaperStarter.startAllWallpaper(appContext);
            }
        });
    }

    private void onDialLoaded(DialConfig dialBean, int loadedState) {
        // Re-posts to the main thread even when already on it, so the success handling runs in a
        // later main-loop turn.
        RxUtils.runOnMain(() -> handleChangeDialSuccess(dialBean, loadedState));
    }

    /**
     * ChangeDialCompleteEvent is posted for success and failure alike, and success means exactly
     * loadedState 1. Only on success does a type 9 dial start wallpapers, another type unload the
     * compose dial, and the broadcast and database update run. The behavior report always runs
     * with the raw state.
     */
    private void handleChangeDialSuccess(DialConfig dialBean, int loadedState) {
        Logger.debug(LOG_TAG, "dealChangeDialSuccess:dialBean=" + dialBean + ", loadedState : " + loadedState);
        // 是否加载成功
        boolean isSuccess = loadedState == 1;
        // 告知订阅者表盘加载结束
        EventBus.getDefault().post(new ChangeDialCompleteEvent(isSuccess));
        if (isSuccess) {
            // 加载成功
            if (dialBean.getClockType() == 9) {
                WallpaperStarter.startAllWallpaper(appContext);
            } else {
                // 卸载上个表盘资源
                ComposeDialLoader composeDialLoader = ComposeDialLoader.getInstance(appContext);
                composeDialLoader.unloadDial();
            }
            // 发送表盘切换广播
            sendClockChangeBroadcast(dialBean);
            // 更新表盘数据库
            DialManager dialManager = DialManager.getInstance(appContext);
            dialManager.updateDatabaseAsync(dialBean);
        }
        // 埋点数据
        DialBehaviorUtils.updateCurrentChangingData(appContext, "wallpaper_business_time");
        DialBehaviorEvent.reportAndCleanData(appContext,
                DialBehaviorUtils.getCurrentChangingData(appContext), loadedState, "");
    }

    /**
     * 发送表盘切换广播
     */
    private void sendClockChangeBroadcast(DialConfig bean) {
        // The receiver gets status 1, the dial's source name and its clock type as dialType.
        Intent intent = new Intent("com.brirevan.dialstore.action.CLOCK_CHANGE");
        // 更新成功
        intent.putExtra("clock_change_status", 1);
        intent.putExtra("sourceName", bean.getSourceName());
        intent.putExtra("dialType", bean.getClockType());
        appContext.sendBroadcast(intent);
    }

    private void bindWallpaperService() {
        // No rebind happens while a control interface or a binding is held. The binding uses
        // BIND_AUTO_CREATE, so it reconnects on its own after the wallpaper process restarts.
        if (wallpaperCtrl != null || wallpaperConnection != null) {
            return;
        }
        Intent serviceIntent = new Intent(WALLPAPER_CTRL_ACTION);
        // Limits the bind to a service in this app's own package.
        serviceIntent.setPackage(appContext.getPackageName());
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Logger.info(LOG_TAG, "onServiceConnected");
                // The death link is set before the interface is stored, so a binder dying
                // afterwards still schedules the delayed rebind.
                linkDeathRecipient(binder);
                ClockStatusPresenter.this.wallpaperCtrl = WallpaperCtrl.WallpaperCtrlStub.asInterface(binder);
                // One callback object is created and registered again on every reconnect.
                if (wallpaperCallback == null) {
                    wallpaperCallback = new WallpaperChangeCallback();
                }
                try {
                    wallpaperCtrl.registerListener(wallpaperCallback);
                } catch (RemoteException e) {
                    Logger.info(LOG_TAG, "连接壁纸进程异常,error: ", e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.info(LOG_TAG, "onServiceDisconnected");
                // With wallpaperCtrl null, onDialClick skips sending until the next
                // onServiceConnected. wallpaperConnection is kept.
                wallpaperCtrl = null;
            }
        };

        Logger.info(LOG_TAG, "绑定壁纸操作服务");
        // The connection is stored only when bindService succeeds; after a failed bind both fields
        // stay null, so a later call can try again.
        if (appContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            wallpaperConnection = connection;
        }
    }

    private void linkDeathRecipient(IBinder binder) {
        try {
            // After binder death, waits 3000 ms on a background thread and calls
            // bindWallpaperService. That call still passes its guard, so it binds only when
            // neither an interface nor a connection is held.
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    HandlerUtil.postInBackgroundDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindWallpaperService();
                        }
                    }, 3000);
                }
            }, 0);
        } catch (RemoteException e) {
            Logger.info(LOG_TAG, "link to death failure", e);
        }
    }

    /**
     * A Binder stub that the wallpaper process calls through registerListener. launch() arrives on
     * a binder thread, moves to the main thread, re-reads the current dial and reports it as
     * loaded with state 1, which handleChangeDialSuccess treats as success.
     */
    public class WallpaperChangeCallback extends ILauncherService.Stub {
        @Override
        public void launch() throws RemoteException {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    Logger.info(LOG_TAG, "onWallpaperChange");
                    currentDialConfig = DialConfigManager.getInstance(appContext).getCurrentDial();
                    onDialLoaded(currentDialConfig, 1);
                }
            });
        }
    }
}
