/*
 * Application entry point for the launcher. Static initializers prepare an AspectJ join point and
 * the database table list, and onCreate hands a LauncherInitTask closure to DelayTaskAspect around
 * advice. performOnCreate does the startup in stages: first process-independent setup, then
 * main-process modules, the database and boot-time property resets. Last comes a block given to
 * RxUtils that finishes big-data, dial, theme, CTA and time-zone setup and registers the lifecycle
 * callbacks. A count of started activities, kept by those callbacks, switches performance monitors
 * between foreground and background. startActivity is overridden so every non-null intent launched
 * from this context carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.brirevan.i3launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.bigdata.collector.config.OdexConfig;
import com.brirevan.http.bigdata.server.BigdataServerManager;
import com.brirevan.i3launcher.duration.AppProcessManager;
import com.brirevan.i3launcher.proxy.ConcurrentLinkedQueueProxy;
import com.brirevan.i3launcher.proxy.LinkedListProxy;
import com.brirevan.initservice.OsTypeController;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.initservice.status.network.NetChangeUtil;
import com.brirevan.initservice.system.SystemVersionUtil;
import com.brirevan.log.ILogger;
import com.brirevan.log.LogConfig;
import com.brirevan.crash.CrashService;
import com.brirevan.log.crash.CrashHandler;
import com.brirevan.systemui.pop.layout.GuidePageLayout;
import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.keyguard.KeyguardEventManager;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.xtcoco.JacocoUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import leakcanary.xtc.XtcLeakManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * <ul>
 * <li>1.初始化上下文</li>
 * <li>2.依赖外部的各个模块的初始化</li>
 * </ul>
 */
public class LauncherApplication extends Application {

    private static final String TAG = "LauncherApplication";

    private static final String PACKAGE_NAME = "com.brirevan.i3launcher";
    private static final String FIRST_LAUNCH_PROP = "sys.first.launch.i3launcher";

    private static final String ALARM_RING_PROP = "persist.sys.alarmring";

    /**
     * Set in performOnCreate after the early init steps. It stays null in processes that
     * ProcessFilter ignores, because those return before the assignment.
     */
    public static Application instance;

    /**
     * Filled by initProcessName. isMainProcess compares it with the package name and returns false
     * while it is still null.
     */
    public static String curProcessName;

    /**
     * Elapsed-realtime milliseconds from just before instance is set to the end of
     * performOnCreate. Logger, hook and thread-pool setup are not counted, and neither is anything
     * the RxUtils block does after that call returns.
     */
    public static long createCostMillis = 0;

    /**
     * Holds the last isBackground value passed to onForegroundChanged, where true means
     * background. Because it starts as true, the first foreground report starts the monitors.
     */
    public static boolean monitorForeground = true;

    // Activity计数
    private int startedActivityCount = 0;

    public static Application getInstance() {
        return instance;
    }

    /**
     * Static join-point description for onCreate, built once in the static block below. onCreate
     * uses it to make a fresh JoinPoint on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("LauncherApplication.java", LauncherApplication.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate",
                "com.brirevan.i3launcher.LauncherApplication", "", "", "", "void"), 106);
    }

    static {
        // Runs once at class load, before onCreate, so the table list is set before LauncherDatabase.getInstance
        // runs in the main process.
        LauncherDatabase.setEntityClasses(DbClassList.getDbTableClasses());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDexInstaller.install(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.debug(TAG, "onLowMemory called");
    }

    /**
     * onCreate 由切面 DelayTaskAspect 环绕：原有的启动流程在 performOnCreate 中执行，之后切面开始场景1的任务
     */
    @Override
    public void onCreate() {
        // A new join point is made on each call and passed, together with this application, into
        // the LauncherInitTask closure that the aspect wraps.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        try {
            DelayTaskAspect.getInstance().aroundLauncherOnCreate(
                    new LauncherInitTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (RuntimeException | Error e) {
            // Unchecked throwables pass through unchanged. Any checked Throwable from the advice
            // is wrapped, since onCreate cannot declare it.
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Static entry point that takes the application and its join point and forwards to the
     * instance method, doing nothing else.
     */
    static final void performOnCreate(LauncherApplication application, JoinPoint joinPoint) {
        application.performOnCreate();
    }

    private void performOnCreate() {

        // This runs before the process filter, so the security check happens in every process,
        // including ignored ones.
        DefaultSecurityCheck.performCheck(this);

        // Ignored processes leave here, before super.onCreate. In them none of the later setup
        // runs, instance stays unset and no lifecycle callbacks are registered.
        if (ProcessFilter.isIgnoredProcess(this)) {
            return;
        }
        super.onCreate();

        //  日志系统初始化
        initLogger();
        //  application context 初始化
        ContextHolder2.init(this);

      TypedValueCompat.init(this);
        ApiVersionChecker.checkApiLevel(this);
        // Patches QueuedWork only on two Android versions; on any other version it does nothing.
        hookQueuedWork();
      
        //初始化线程池管理类
        initThreadPool();

        long onCreateStart = SystemClock.elapsedRealtime();
        instance = this;
        // This must come before the isMainProcess checks below, which read curProcessName and
        // return false while it is null.
        initProcessName();

        SharedManager.getInstance(this).init(this);
        // The crash listener is installed here, before any of the main-process module and database
        // setup runs.
        initCrashHandler();
        //  初始化 OS 类型信息。
        OsTypeController.initOsType();

        // Everything in this block runs only in the process whose name equals the package name.
        if (isMainProcess(this)) {
            //  容灾检测：记录本次启动，连续崩溃时自救
            startService(new Intent(this, CrashService.class));
            //  模块化管理初始化
            ModuleManager.init(this, new ModuleConfig()).start();
            //  注册模块化组件
            this.registerComponents();
            //  数据库工具类初始化
            LauncherDatabase.getInstance(this);
            //  加载 so 动态链接库
            loadNativeLibs();

            // Without the permission flag the system switch is closed and HTTP is not initialised
            // in this run. With the flag, HTTP setup runs instead.
            if (!LauncherPrefs.isPermissionAllowed(this)) {
                SystemSwitchUtil.closeSystemSwitch(this);
            } else {
                HttpApiConfig.initHttp(this);
            }

            //  文件系统创建
            FolderManager.getInstance().init("ibwatch", "launcher");
            FolderManager.getInstance().getCommonRootPath();

            // 开机时候重置闹钟响铃标志位和视频聊天状态标志位
            if (SystemProperties.getBoolean(FIRST_LAUNCH_PROP, true)) {
                Logger.debug(TAG, "run: first boot video chat calling flag");
                boolean isSpCalling = SystemProperties.getBoolean("persist.sys.vc.calling", false);
                if (isSpCalling) {
                    Logger.debug(TAG, "run: first boot video chat calling flag is true need to set false");
                    SystemProperties.setBoolean("persist.sys.vc.calling", false);
                }
                if (SystemProperties.getBoolean(ALARM_RING_PROP, false)) {
                    Logger.debug(TAG, "run: first boot alarm ringing flag is true need to set false");
                    SystemProperties.setBoolean(ALARM_RING_PROP, false);
                }

                boolean isPasswordSaved = LockPasswordManager.getInstance(this).isPasswordSaved();
                boolean isFaceUnlockOn = FaceUnlockManager.getInstance(this).queryAllSwitch();
                // This code only turns the unlock property and the DeviceFeature flag on, never
                // off, and only when a lock password or face unlock is present.
                if (isPasswordSaved || isFaceUnlockOn) {
                    SystemProperties.setBoolean("persist.sys.password.unlock", true);
                    DeviceFeature.setPasswordUnlock(true);
                }
            }
        }

        // The remaining setup is handed to RxUtils.runOnMainFireAndForget. createCostMillis covers
        // only what has run by the time this call returns.
        RxUtils.runOnMainFireAndForget(new Runnable() {
            @Override
            public void run() {
                // Recomputed inside the block. BigDataInitTask runs in every process that reaches
                // this point, and every later step runs only in the main process.
                final boolean isMainProcess = isMainProcess(LauncherApplication.this);
                new BigDataInitTask(LauncherApplication.this).init(isMainProcess);
                if (!isMainProcess) {
                    Logger.error(TAG, "current process is not app main process = " + curProcessName);
                    return;
                }

                LauncherApplication.this.refreshBigdataSwitch();

                RsaAuthManager.getInstance();

                // 文件夹管理工具初始化
                FolderDataManager.getInstance(LauncherApplication.this);

                NetChangeUtil.setInitialAlarm(LauncherApplication.this);

                //内存泄漏监控初始化
                new XtcLeakManager().initAsync(LauncherApplication.this);


                AppProcessManager.getInstance(LauncherApplication.this).register();
                CtaPermissionUtil.resetForbidFlags();


                ContactDbImpl.getInstance(LauncherApplication.this);
                // When the dial finishes initialising, the plugin cache is cleared before the
                // theme update starts, and the clock dial state receives the success flag. A theme
                // install only restarts the theme update.
                DialServer.getInstance(LauncherApplication.this).setInitListener(new DialServer.DialInitListener() {
                    @Override
                    public void onDialInitialized(boolean success) {
                        DialPluginLoader.getInstance(LauncherApplication.this).clearCache();
                        DialConfigManager.getInstance(LauncherApplication.this).startThemeUpdate();
                        ClockStatusPresenter.getInstance(LauncherApplication.this).initDialState(success);
                    }

                    @Override
                    public void onThemeInstalled() {
                        DialConfigManager.getInstance(LauncherApplication.this).startThemeUpdate();
                    }
                });


                ThemeServer.getInstance(LauncherApplication.this).initThemes();
                PersistentRebootManager.register(LauncherApplication.this);

                // The lock-screen flag is reset only when this feature flag is on. A missing
                // keyguard service is logged and setup continues.
                if (FeatureFlags.isFeature125()) {
                    try {
                        KeyguardEventManager.getInstance().setLockScreenShown(false);
                    } catch (NoSuchServiceException e) {
                        Logger.debug(TAG, "setLockScreenShown: ", e);
                    }
                }

                // The callbacks are registered late, inside this block, so activities started
                // before this point are never counted. Their later stops can push the count below
                // zero, which notifyForegroundChange clamps.
                LauncherApplication.this.registerActivityCallbacks();


                if (CtaPermissions.isCta()) {
                    SystemProperties.setBoolean("persist.sys.bt.rejectcall", false);
                }
                TypeUtilHelper.setType(false, 1, true);
                DisplayUtil.setScreenAwake(LauncherApplication.this, true);

                // 检查是否请求过cta资源
                LauncherApplication.this.checkCtaVersion();
                // 记录当前时区
                LauncherApplication.this.checkTimeZone();

                CrashManager.getInstance().registerManyCrashReceiver(LauncherApplication.this);

                //  初始化代码覆盖统计相关工具
                JacocoUtils.getInstance().init("656e131", "f60c4d1");

                // Reads the same first-launch property as the boot reset. The HOME intent is sent
                // only when the property reads false, and it goes through the startActivity
                // override, which adds FLAG_ACTIVITY_NEW_TASK.
                if (!SystemProperties.getBoolean(FIRST_LAUNCH_PROP, true)) {
                    Log.d(TAG, "run: try start homeactivity");
                    Intent mainIntent = new Intent();
                    mainIntent.setAction("android.intent.action.MAIN");
                    mainIntent.addCategory("android.intent.category.HOME");
                    instance.startActivity(mainIntent);
                }
            }
        });
        long onCreateEnd = SystemClock.elapsedRealtime();
        createCostMillis = onCreateEnd - onCreateStart;
        LaunchTimer.begin();
    }

    /**
     * load native libs
     */
    private void loadNativeLibs() {
        new PluginConfig.Builder().setPackageName("armeabi").build(this);
    }

    /**
     * 替换 QueuedWork 中的 finisher 队列为代理对象
     */
    private void hookQueuedWork() {
        try {
            Logger.debug(TAG, "hookWorkerQueue called: sdk version=" + Build.VERSION.SDK_INT);
            // Only API 25 (N_MR1) and API 27 (O_MR1) are handled, each with its own field name and
            // collection type. In both cases the original collection is wrapped by the proxy, not
            // replaced outright.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                Field sPendingWorkFinishers =
                        Class.forName("android.app.QueuedWork").getDeclaredField("sPendingWorkFinishers");
                sPendingWorkFinishers.setAccessible(true);
                ConcurrentLinkedQueue originQueue = (ConcurrentLinkedQueue) sPendingWorkFinishers.get(null);
                sPendingWorkFinishers.set(null, new ConcurrentLinkedQueueProxy(originQueue));
                Logger.debug(TAG, "hookWorkerQueue success");
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                Field finisherWorker =
                        Class.forName("android.app.QueuedWork").getDeclaredField("sFinishers");
                finisherWorker.setAccessible(true);
                LinkedList linkedList = (LinkedList) finisherWorker.get(null);
                finisherWorker.set(null, new LinkedListProxy(linkedList));
                Logger.debug(TAG, "hookWorkerQueue success");
            }
        } catch (Exception e) {
            // Any reflection or cast failure is logged and startup continues with QueuedWork left
            // as it was.
            e.printStackTrace();
            Logger.debug(TAG, "hookWorkerQueue failed: " + e.getMessage());
        }
    }

    final void refreshBigdataSwitch() {
        // The switch and the package string come from the same policy id, with defaults of false
        // and null.
        boolean bigdataSwitch = PolicyHelper.isEnabled(AppContext.getApplication(), 3501, false);
      String switchPackage = PolicyHelper.getString(AppContext.getApplication(), 3501, null);
      BigdataServerManager.getInstance().refreshSwitchConfig(bigdataSwitch, switchPackage);
    }

    final void checkCtaVersion() {
        // A stored version of 0 counts as none recorded, so the down-version flag is saved as
        // false. On a later run where the stored version is below the system version, the flag
        // then reads false and the property is not set, unless something else rewrites the flag.
        // The flag defaults to true only if it was never saved.
        int watchOldVersion = LauncherPrefs.getSoftVersion(this);
        if (watchOldVersion == 0) {
            Logger.debug(TAG, "watch old Version is null");
            SharedManager.getInstance(this).saveBoolean("sp_from_down_version_to_cta_version", false);
        } else if (watchOldVersion < SystemVersionUtil.getSystemVerisonCode()) {
            boolean isFromDownVersion = SharedManager.getInstance(this).getBoolean("sp_from_down_version_to_cta_version", true);
            Logger.debug(TAG, "isFromDownVersion:" + isFromDownVersion);
            if (isFromDownVersion) {//增加一个标记位,如果该变量为true,那么则代表降级版本升级到cta版本
                SystemProperties.setBoolean(SystemPropKeys.getFromDownversionKey(), true);
            }
        }
        // The message permission property is forced to true on each call, unless it is already
        // true.
        if (!SystemProperties.getBoolean("persist.sys.message.permission", false)) {
            SystemProperties.setBoolean("persist.sys.message.permission", true);
        }

        // 如果有该值,则认为不需要弹出cta弹窗
        boolean notNeedCta = SharedManager.getInstance(this).getBoolean("NOT_NEED_CTA", false);
        // NOT_NEED_CTA sets the same down-version property regardless of the version checks above.
        if (notNeedCta) {
            SystemProperties.setBoolean(SystemPropKeys.getFromDownversionKey(), true);
        }
    }

    final void checkTimeZone() {
        String lastTimeZoneId = SharedManager.getInstance(this).getString("lastTimeZoneId", "");
        // Only the first time zone seen is stored. Once a non-empty id is saved, later calls
        // return early even if the device zone has changed.
        if (!TextUtils.isEmpty(lastTimeZoneId)) {
            return;
        }
        String timeZoneId = TimeZone.getDefault().getID();
        Logger.info(TAG, "checkTimeZone: timeZoneId = " + timeZoneId);
        SharedManager.getInstance(this).saveString("lastTimeZoneId", timeZoneId);
    }

    /**
     * 初始化线程池管理器
     */
    private void initThreadPool() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // The core size is min(cpu - 1, 4), raised to at least 2, and the maximum is cpu * 2 + 1.
        // For example, 1 CPU gives 2 and 3, 4 CPUs give 3 and 9, and 8 CPUs give 4 and 17.
        int coreCount = Math.min(cpuCount - 1, 4);
        coreCount = Math.max(2, coreCount);
        int maximumPoolSize = cpuCount * 2 + 1;
        List<String> packageNames = new ArrayList<>(2);
        packageNames.add("com.brirevan");
        // The package prefixes are set on ThreadPoolManager before it is enabled and initialised.
        ThreadPoolManager.getInstance().setPackagePrefixes(packageNames);
        ThreadPoolManager.getInstance().setEnabled(true).init(IoThreadPool.getInstance().configure(coreCount, maximumPoolSize, 30, 1000, false));
    }

    private void initCrashHandler() {

        // The enabled switch (default true) and the JSON config string (default empty) come from
        // one policy id. The string is parsed into OdexConfig before the collector is initialised
        // with both values.
        boolean isOdexOpen = PolicyHelper.isEnabled(this, 3351, true);
        String odexConfigStr = PolicyHelper.getString(this, 3351, "");
        OdexConfig odexConfig = JSONUtil.fromJSON(odexConfigStr, OdexConfig.class);

        Logger.info(TAG, "initCrashHandler odexConfig open:" + isOdexOpen + ", odexConfigStr : " + odexConfigStr);

        OdexCrashCollector.getInstance();
        OdexCrashCollector.init(isOdexOpen, odexConfig);
        CrashHandler.setCrashListener(new UncaughtExceptionListener() {
            @Override
            public void onUncaughtException(Thread thread, Throwable throwable) {
                // A crash that happens after an install but before the system has rebooted is
                // logged and not reported.
                if (InstallStateUtil.isInstalledWithoutReboot()) {
                    Logger.info(TAG, "onUncaughtException 安装后未重启系统");
                    return;
                }

                Log.d(TAG, "onUncaughtException: BehaviorCollector start");
                // The behaviour collector gets the report first, then the odex collector.
                BehaviorCollectorErrorManager.getInstance().report(throwable);
                OdexCrashCollector.getInstance().onCrash(throwable);
                Log.d(TAG, "onUncaughtException: BehaviorCollector end");
            }
        });
    }

    /**
     * 日志系统初始化。
     */
    private void initLogger() {
        LogConfig.newBuilder()
                .setFileLogging(true)
                .setEnabled(true)
                .setFileName("ibwatch")

                // 日志输出 TAG
                .setChannel(PACKAGE_NAME)
                // 日志输出等级
                .setLevel(ILogger.Level.Debug)
                // 日志输出是否带函数调用堆栈
                .setStackTrace(false)
                .build(LogConfig.Builder.BuildMode.Android);
    }

    //  获取 process name
    private void initProcessName() {
        curProcessName = ForegroundAppUtils.getCurrentProcessName();
        Logger.debug(TAG, "onCreate curProcessName:" + curProcessName);
    }


    /**
     * 判断当前进程是否是应用的主进程。
     */
    public static boolean isMainProcess(Context context) {
        // Returns false whenever curProcessName is null, including before initProcessName runs.
        // The context argument only supplies the package name.
        return curProcessName != null && curProcessName.equals(context.getPackageName());
    }

    @Override
    public void startActivity(final Intent intent) {
        // A null intent is ignored: nothing is started and no guide is shown.
        if (intent != null) {
            // Starting an activity from an Application context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added when missing, which changes the caller's intent object.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != Intent.FLAG_ACTIVITY_NEW_TASK) {
                //调用 startActivity 缺少 flag 时补上并给个提示
                Logger.info(TAG, "原 intent 缺少 FLAG_ACTIVITY_NEW_TASK flag"
                        + " ,补上,如果必须用applicationContext去启动activity,自己去加flag");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            super.startActivity(intent);
            // The guide slide is shown after every activity start that goes through this method.
            GuidePageLayout.showSlideRight(this, intent);
        }
    }

    /**
     * 注册 Activity 状态生命周期监听。
     */
    final void registerActivityCallbacks() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.info(TAG, "onActivityStarted--> " + activity.getComponentName());
                startedActivityCount++;
                notifyForegroundChange();
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.info(TAG, "onActivityStopped--> " + activity.getComponentName());
                startedActivityCount--;
                notifyForegroundChange();

                // Every activity stop posts an EmptyMarker on the default EventBus, after the
                // foreground check.
                EventBus.getDefault().post(new EmptyMarker());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }


    private void notifyForegroundChange() {
        // Clamps a negative count back to 0. For example, the stop of an activity started before
        // registration takes the count from 0 to -1.
        if (startedActivityCount < 0) {
            startedActivityCount = 0;
        }

        try {
            // With the monitor switch off, the count is still kept but no foreground change is
            // reported.
            if (!SnMonitorInitTask.snMonitorEnabled) {
                return;
            }
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The count is read when the runnable runs, not when it was posted. A count of
                    // zero or less means background.
                    onForegroundChanged(startedActivityCount <= 0);
                }
            });
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
    }


    /**
     * launcher前后台回调, 阻塞监测工具干预
     *
     * @param isBackground launcher进入后台回调
     */
    protected void onForegroundChanged(boolean isBackground) {
        // Acts only when the state changes; a repeated report of the same state is just stored
        // again.
        if (monitorForeground != isBackground) {
            if (isBackground) {
                Logger.info(TAG, "snmonitor, launcher进入后台, stop all monitors...");
                // Going to the background starts LogUtils logging and then stops every monitor.
                LogUtils.startLogging();
                MonitorManager.getInstance().stopAllMonitors();
            } else {
                Logger.info(TAG, "snmonitor, launcher进入前台");
                // Coming to the foreground starts the choreographer, memory-leak and log monitors
                // only if the switch is on. Otherwise nothing starts, but the new state is still
                // recorded below.
                if (SnMonitorSwitchUtil.isSnMonitorOn(this)) {
                    Logger.info(TAG, "snmonitor, start all monitors...");
                    MonitorManager.getInstance().startMonitor("choreographer");
                    MonitorManager.getInstance().startMonitor("memory_leak");
                    MonitorManager.getInstance().startMonitor("log");
                }
            }
        }
        LauncherApplication.monitorForeground = isBackground;
    }


    /**
     * 注册和初始化各组件
     */
    public void registerComponents() {
        // Components are registered by class name and initialised together by the initComponents
        // call after the whole list.
        ComponentManager.registerComponent(this, "com.brirevan.basedata.BaseDataComponent");

        ComponentManager.registerComponent(this, "com.brirevan.FunCtrlComponent");

        ComponentManager.registerComponent(this, "com.brirevan.initservice.ServiceInitComponent");

        ComponentManager.registerComponent(this, "com.brirevan.i3launcher.module.bindguide.external.BindingComponent");

        ComponentManager.registerComponent(this, "com.brirevan.traffic.external.TrafficComponent");

        ComponentManager.registerComponent(this, "com.brirevan.i3launcher.module.launchapp.external.LaunchAppComponent");

        ComponentManager.registerComponent(this, "com.brirevan.i3launcher.develop.external.ForbidComponent");

        ComponentManager.registerComponent(this, "com.brirevan.contact.external.ContactComponent");

        ComponentManager.registerComponent(this, "com.brirevan.i3launcher.other.camera.external.SnapshotComponent");

        ComponentManager.registerComponent(this, "com.brirevan.smartpowersave.heat.SmartPowerSaveComponent");

        ComponentManager.registerComponent(this, "com.brirevan.systemui.external.SystemUIComponent");

        ComponentManager.registerComponent(this, "com.brirevan.more.external.DbAppComponent");

        ComponentManager.registerComponent(this, "com.brirevan.i3launcher.module.home.delayinit.external.CtaTaskComponent");

        ComponentManager.registerComponent(this, "com.brirevan.antiaddiction.AntiAdditionComponent");

        ComponentManager.registerComponent(this, "com.brirevan.widget.WidgetBusinessComponent");

        ComponentManager.initComponents(this);
    }


}
