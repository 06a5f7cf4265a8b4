/*
 * Starts and resets every theme component in a fixed order: theme pack, dial, icons, background,
 * charging, launcher theme, then AOD. initThemes runs once per instance, and only when external
 * storage is mounted. Otherwise it schedules a retry after 2000 ms and registers a media-state
 * listener; whichever first runs with storage mounted does the work, and later calls stop at the
 * initialized flag. If the package "com.brirevan.theme" is not installed, every component is
 * cleared before loading. resetThemes and resetPersonalTheme clear and then reload without
 * checking the initialized flag.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Environment;

import com.brirevan.themelib.server.broadcast.AppChangeReceiver;
import com.brirevan.themelib.server.broadcast.MediaStateReceiver;
import com.brirevan.utils.storage.SharedManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 主题管理类，用于初始化所有的主题相关
 */
public class ThemeServer {

    private static final String TAG = ThemeServerConfig.PREFIX + "ThemeServer";
    private Context context;
    private AppChangeReceiver appChangeReceiver;
    private MediaStateReceiver mediaStateReceiver;
    private boolean initialized;

    private static final AtomicReference<ThemeServer> INSTANCE = new AtomicReference<>();

    /**
     * Registers an AppChangeReceiver with the application context as soon as an instance is built.
     */
    public ThemeServer(Context context) {
        this.context = context.getApplicationContext();
        this.appChangeReceiver = new AppChangeReceiver();
        appChangeReceiver.registerActions(this.context);
    }

    /**
     * Uses the same compare-and-set loop as AodServer.getInstance, so only the first published
     * instance is returned.
     */
    public static ThemeServer getInstance(Context context) {
        for (; ; ) {
            ThemeServer instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new ThemeServer(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * 初始化所有主题相关，个性主题未安装时先重置所有主题
     */
    public synchronized void initThemes() {

        // 首先判断是否已经初始化过
        if (initialized) {
            Logger.info(TAG, "主题已经初始化过");
            return;
        }

        // 其次判断文件系统是否可用
        if (!isExternalStorageMounted()) {
            Logger.info(TAG, "文件系统不可用，等待文件系统初始化");
            return;
        }

        // 开始初始化
        initialized = true;
        Logger.info(TAG, "主题初始化");
        // Without the theme package, stored selections are cleared first and then loaded below.
        if (!PackageUtils.isPackageInstalled(context, "com.brirevan.theme")) {
            clearAllThemes();
        }
        ThemePackManager.getInstance(context).initThemePack();
        // Passes true here, while reloadThemes passes false.
        DialServer.getInstance(context).onDialInit(true);
        IconServer.getInstance(context).init();
        BackgroundServer.getInstance(context).init();
        ChargeServer.getInstance(context).init();
        LauncherThemeManager2.getInstance(context).reload();
        AodServer.getInstance(context).initAod();
    }

    //检查内存卡是否挂载上
    private boolean isExternalStorageMounted() {
        // Each failed check posts another retry, so retries repeat every 2000 ms until storage is
        // mounted or the listener fires.
        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        //内存卡未挂载，延迟初始化
        HandlerUtil2.postToBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                initThemes();
            }
        }, 2000L);
        // Registered only while no receiver is pending, so repeated failed checks add more retries
        // but only one listener.
        if (mediaStateReceiver == null) {
            mediaStateReceiver = new MediaStateReceiver();
            mediaStateReceiver.register(context, mediaStateListener);
        }
        return false;
    }

    /**
     * Acts only on the mounted state. It unregisters and clears the receiver before initialising,
     * so a later failed check can register a fresh one.
     */
    MediaStateReceiver.MediaStateListener mediaStateListener = new MediaStateReceiver.MediaStateListener() {
        @Override
        public void onMediaStateChanged(String state) {
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            mediaStateReceiver.unregister(context, mediaStateListener);
            mediaStateReceiver = null;
            initThemes();
        }
    };

    /**
     * 重置主题包状态，并重置系统所有主题
     */
    public void resetPersonalTheme() {

        // Resets the theme pack manager's own initialization state; this class's initialized flag
        // stays true.
        ThemePackManager.getInstance(context).resetInitialized();
        resetThemes();
    }

    /**
     * 清除并重新加载系统所有主题
     */
    public void resetThemes() {

        clearAllThemes();
        reloadThemes();
    }

    private void clearAllThemes() {

        Logger.info(TAG, "个性主题未安装，重置系统所有主题");
        ThemePackManager.getInstance(context).resetThemePack();
        DialServer.getInstance(context).reset();
        IconServer.getInstance(context).reset();
        BackgroundServer.getInstance(context).reset();
        ChargeServer.getInstance(context).reset();
        LauncherThemeManager2.getInstance(context).resetTheme();
        // Calls SharedManager.sync after every component has been reset, before anything reads the
        // cleared values.
        SharedManager.getInstance(context).sync();

    }

    /**
     * Uses the same order as initThemes, but runs without the storage check or the initialized
     * flag.
     */
    private void reloadThemes() {

        Logger.info(TAG, "主题 重新初始化");
        ThemePackManager.getInstance(context).initThemePack();
        DialServer.getInstance(context).onDialInit(false);
        IconServer.getInstance(context).init();
        BackgroundServer.getInstance(context).init();
        ChargeServer.getInstance(context).init();
        LauncherThemeManager2.getInstance(context).reload();
        AodServer.getInstance(context).initAod();

    }
}
