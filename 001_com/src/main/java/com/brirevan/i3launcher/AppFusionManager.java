package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.brirevan.antiaddiction.anti.receiver.AlarmClockReceiver;
import com.brirevan.api.antiaddiction.bean.AppDuration;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 防沉迷服务（AntiAdditionComponent 以 AntiAddictionService 注册）：配置拉取与限额检查交给 AntiAddictionManager2；
 * 这里保存达到单应用限额的应用（整包，或融合应用的"包名+类名"入口）与配置了防沉迷的融合应用，
 * 并分发防沉迷闹钟、初始化与关机事件。
 */
public class AppFusionManager implements AntiAddictionService {

    private static final String TAG = "[ANTI_ADD]AppFusionManager";

    private static volatile AppFusionManager instance;

    private final Context context;

    private final AntiAddictionManager2 antiAddictionManager;

    /** 达到单应用限额的整包 */
    private final Set<String> limitedPackages = newSet();

    /** 达到单应用限额的融合应用入口（包名+类名） */
    private final Set<String> limitedComponents = newSet();

    /** 配置了防沉迷的融合应用别名，及其入口（包名+类名） */
    private final Set<String> fusionAliases = newSet();

    private final Set<String> fusionComponents = newSet();

    private final List<PackageChangeListener> listeners = new CopyOnWriteArrayList<>();

    private final AlarmClockReceiver alarmReceiver = new AlarmClockReceiver();

    private volatile boolean enabled = true;

    private volatile boolean monitoring;

    private boolean alarmReceiverRegistered;

    public static AppFusionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppFusionManager.class) {
                if (instance == null) {
                    instance = new AppFusionManager(context);
                }
            }
        }
        return instance;
    }

    private AppFusionManager(Context context) {
        this.context = context.getApplicationContext();
        antiAddictionManager = new AntiAddictionManager2(this.context);
    }

    private static Set<String> newSet() {
        return Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    }

    // ---------- 初始化、关机与闹钟（AntiAddictionReceiver / AlarmClockReceiver） ----------

    public void onInitSuccess() {
        init();
    }

    public void onShutdown() {
        release();
    }

    public void onAlarm(String action) {
        if (!enabled) {
            Logger.info(TAG, "onAlarm, disabled: " + action);
            return;
        }
        antiAddictionManager.handleAlarm(action);
    }

    // ---------- 达到限额的应用与融合应用 ----------

    /**
     * 应用达到单应用限额：packages 为整包，components 为融合应用入口（包名+类名）
     */
    public void setLimitedPackages(Set<String> packages, Set<String> components) {
        if (packages != null) {
            limitedPackages.addAll(packages);
        }
        if (components != null) {
            limitedComponents.addAll(components);
        }
        Logger.info(TAG, "setLimitedPackages: " + limitedPackages + ", " + limitedComponents);
    }

    public void updateLimitedPackages(Set<String> packages, Set<String> components) {
        setLimitedPackages(packages, components);
    }

    public void updateFusions(Set<String> aliases, Set<String> components) {
        fusionAliases.clear();
        fusionComponents.clear();
        if (aliases != null) {
            fusionAliases.addAll(aliases);
        }
        if (components != null) {
            fusionComponents.addAll(components);
        }
        Logger.info(TAG, "updateFusions: " + fusionAliases + ", " + fusionComponents);
    }

    // ---------- AntiAddictionService ----------

    /**
     * 注册防沉迷闹钟的接收器（闹钟是不带组件的广播，需动态注册），开始监听并拉取配置
     */
    @Override
    public synchronized void init() {
        if (!alarmReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(AntiAddictionAlarms.ACTION_ANTI_ADDICTION);
            filter.addAction(AntiAddictionAlarms.ACTION_BG_ANTI_ADDICTION);
            filter.addAction(AntiAddictionAlarms.ACTION_BG_PLAY_ADDICTION);
            filter.addAction(AntiAddictionAlarms.ACTION_FIVE_MINUTES_ANTI_ADDICTION);
            filter.addAction(AntiAddictionAlarms.ACTION_ANTI_ADDICTION_REMIND);
            filter.addAction(AntiAddictionAlarms.ACTION_ZERO);
            filter.addAction(AntiAddictionAlarms.ACTION_DATE_REPORT);
            // Only this app's own alarms send these: not exported from Android 13, and below it
            // the sender must hold the launcher's signature permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(alarmReceiver, filter,
                        PermissionNames.Permissions.INTERNAL_BROADCAST_PERMISSION, null);
            }
            alarmReceiverRegistered = true;
            AntiAddictionAlarms.setZeroAlarm(context);
            AntiAddictionAlarms.setDateReportAlarm(context);
        }
        startMonitor();
        antiAddictionManager.fetchAntiAddictionConfig();
    }

    @Override
    public void refresh() {
        antiAddictionManager.fetchAntiAddictionConfig();
    }

    @Override
    public void reset() {
        limitedPackages.clear();
        limitedComponents.clear();
    }

    @Override
    public void startMonitor() {
        monitoring = true;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        Logger.info(TAG, "setEnabled: " + isEnabled);
        enabled = isEnabled;
    }

    @Override
    public void stopMonitor() {
        monitoring = false;
    }

    @Override
    public synchronized void release() {
        stopMonitor();
        if (alarmReceiverRegistered) {
            context.unregisterReceiver(alarmReceiver);
            alarmReceiverRegistered = false;
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (monitoring) {
            antiAddictionManager.onNotificationPosted(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (monitoring) {
            antiAddictionManager.onNotificationRemoved(sbn);
        }
    }

    @Override
    public void addListener(PackageChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(PackageChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onPackageRemoved(String packageName) {
        limitedPackages.remove(packageName);
        for (String component : limitedComponents) {
            if (component.startsWith(packageName)) {
                limitedComponents.remove(component);
            }
        }
        antiAddictionManager.onPackageChanged(Intent.ACTION_PACKAGE_REMOVED);
    }

    @Override
    public void notifyPackagesChanged(Set<String> duranIdBelongChangedPckgs, Set<String> configRemovedPckgs) {
        for (PackageChangeListener listener : listeners) {
            listener.onPackagesChanged(configRemovedPckgs, duranIdBelongChangedPckgs);
        }
    }

    /**
     * 应用时长事件（type 为事件类型）：返回该应用是否因此达到限额
     */
    @Override
    public boolean updateAppDuration(int type, AppDuration appDuration) {
        return enabled && monitoring && antiAddictionManager.isAppLimited(type, appDuration);
    }

    @Override
    public AppDuration getAppDuration(String packageName, String appName, String ongoingUsedTime, int timePeriod) {
        AppDuration appDuration = new AppDuration();
        appDuration.setPackageName(packageName);
        appDuration.setAppName(appName);
        return appDuration;
    }

    @Override
    public long getPlayDuration(String packageName, String topActivityName) {
        return 0;
    }

    @Override
    public boolean isBlocked(String packageName, String topActivityName) {
        return limitedPackages.contains(packageName)
                || limitedComponents.contains(packageName + topActivityName);
    }

    /**
     * 启动或使用应用前的检查：已达单应用限额，或总时长/单应用限额检查不通过时返回 true（拒绝）；showTips 为 true 时弹出限额提示
     */
    @Override
    public boolean checkLimit(String packageName, String topActivityName, boolean showTips) {
        if (!enabled) {
            return false;
        }
        return isBlocked(packageName, topActivityName)
                || antiAddictionManager.isLimitReached(packageName, topActivityName, showTips);
    }
}
