/*
 * Lazily created singleton that receives posted and removed notifications from
 * NotificationService. It sends music notifications to MusicController and caches the rest, then
 * forwards them to registered callbacks according to the package filter. The constructor also
 * wires up session recorders for music and for the modes. The filter flag and package list decide
 * what is forwarded and what getActiveNotifications and getNotificationCount return.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.provider.watch.ProviderNotifyServe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class NotificationDataCenter {

    private static final String LOG_TAG = "NotificationDataCenter";

    /**
     * Mode ids passed to the session recorder factory, each paired with a name.
     */
    private static final int CLASS_MODE_ID = 11;
    private static final int OFFICIAL_DISABLE_ID = 12;
    private static final int SLEEP_MODE_ID = 13;
    private static final int LONG_BATTERY_ID = 14;

    private final Context context;
    private final List<NotificationCallback> listeners;

    private final MusicController musicController;
    private final StatusBarNotificationManager notificationCache;
    private boolean notificationChangeEnabled;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static NotificationDataCenter instance;
    /**
     * Filtering starts enabled. A null or empty filterPackages places no package limit on
     * forwarding.
     */
    private boolean filterEnabled = true;
    /**
     * A package list set by setFilterConfig. It also limits the cache queries.
     */
    private String[] filterPackages;

    /**
     * 通知通道
     */
    private final NotificationCallback notificationListener = new NotificationCallback() {
        @Override
        public void postedNotification(StatusBarNotification sbn) {
            String packageName = sbn.getPackageName();
            // Packages that fail this check reach neither the music controller nor the cache.
            if (!NotificationHelper3.canShowNotification(context, packageName)) {
                Logger.debug(LOG_TAG, "canShowNotification:packageName=" + packageName
                        + ",没有适配音乐通知,不展示通知");
                return;
            }
            // Music notifications stop here and are never cached or forwarded.
            if (musicController.handleNotificationPosted(sbn)) {
                return;
            }
            addNotificationData(sbn);
        }

        @Override
        public void removedNotification(StatusBarNotification sbn) {
            // Removals of music notifications also stop here, whether or not that notification was
            // tracked.
            if (musicController.handleNotificationRemoved(sbn)) {
                return;
            }
            NotificationDataCenter.this.removeNotificationData(sbn);
        }
    };

    /**
     * The second null check inside the lock stops two threads from both creating an instance.
     */
    public static NotificationDataCenter getInstance() {
        if (instance == null) {
            synchronized (NotificationDataCenter.class) {
                if (instance == null) {
                    instance = new NotificationDataCenter();
                }
            }
        }
        return instance;
    }

    public NotificationDataCenter() {
        this.context = ContextHolder2.getAppContext();
        listeners = new ArrayList<>();
        notificationCache = new StatusBarNotificationManager(context);
        // The music controller is created before this class registers with NotificationService,
        // because the callback dereferences it on each notification.
        musicController = new MusicController(context);
        NotificationService.getInstance().registerNotificationCallback(notificationListener);
        musicController.addOnMusicStateChangListener(
            new MusicSessionRecorder(context, musicController)
        );
        ModeManager.getInstance().registerModeChangedCallback(
            new LongBatterySessionRecorder(context),
            false
        );
        initNotificationFilterConfig();
    }

    /**
     * 获取音乐通知控制器，用于控制和监听音乐通知
     * @return 控制器对象
     */
    public MusicController getMusicController() {
        return musicController;
    }

    /**
     * 移除通知
     */
    public void removeNotificationData(StatusBarNotification sbn) {
        // Removal clears the cache and tells every listener, with no package filter applied.
        Logger.debug(LOG_TAG, "removeNotificationData:sbn=" + sbn);
        notificationCache.removeNotification(sbn);
        for (NotificationCallback listener : listeners) {
            listener.removedNotification(sbn);
        }
    }

    /**
     * 注册通知监听逻辑
     *
     * @param listener 监听回调接口
     */
    public void addNotificationListener(NotificationCallback listener) {
        // The same listener is never added twice.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * 取消通知监听
     *
     * @param listener 监听回调接口
     */
    public void removeNotificationListener(NotificationCallback listener) {
        this.listeners.remove(listener);
    }

    /**
     * 为各个模式添加会话记录
     */
    private void initNotificationFilterConfig() {
        // The four recorders are added and then started together.
        SessionRecorderFactory sessionRecorderFactory =
                SessionRecorderFactory.getInstance(context);
        sessionRecorderFactory.addRecorder(CLASS_MODE_ID, "class");
        sessionRecorderFactory.addRecorder(OFFICIAL_DISABLE_ID, "official_disable");
        sessionRecorderFactory.addRecorder(SLEEP_MODE_ID, "sleep");
        sessionRecorderFactory.addRecorder(LONG_BATTERY_ID, "long_battery");
        sessionRecorderFactory.startRecorders();
    }

    /**
     * 缓存新通知，并按过滤配置分发给监听者
     *
     * @param sbn 待添加的通知
     */
    private void addNotificationData(StatusBarNotification sbn) {
        // The notification is cached and the change flag is set before the filter is checked, so
        // even notifications that are not forwarded still land in the cache.
        notificationCache.addNotification(sbn);
        setNotificationChangeEnabled(true);
        if (!filterEnabled){
            return;
        }
        // With no package list, every listener gets the notification.
        if (filterPackages == null || filterPackages.length <= 0){
            for (NotificationCallback listener : listeners) {
                listener.postedNotification(sbn);
            }
            return;
        }
        String filterPackageStr = Arrays.toString(filterPackages);
        Logger.info(LOG_TAG, "addNotificationData ; filterPackageStr : " + filterPackageStr);
        // Otherwise listeners get it only when its package name is one of
        // filterPackages.
        if (Arrays.asList(filterPackages).contains(sbn.getPackageName())) {
            for (NotificationCallback listener : listeners) {
                listener.postedNotification(sbn);
            }
        }
    }

    public void setNotificationChangeEnabled(boolean enabled) {
        notificationChangeEnabled = enabled;
        // The flag is stored and also passed on to ProviderNotifyServe.
        ProviderNotifyServe.dealOnNotificationChangeNotify(context, enabled);
    }

    public void setFilterConfig(boolean enabled, String[] packages) {
        this.filterEnabled = enabled;
        // The array is kept by reference. A null or empty array lets every package be forwarded.
        this.filterPackages = packages;
    }

    public int getNotificationCount() {
        if (!filterEnabled) {
            return 0;
        }
        // Disabled filtering gives 0. Otherwise the cache counts by filterPackages, which may be
        // null.
        return notificationCache.countNotificationsByPackage(filterPackages);
    }

    public boolean isNotificationChangeEnabled() {
        return notificationChangeEnabled;
    }

    public List<StatusBarNotification> getActiveNotifications() {
        if (!filterEnabled) {
            // Disabled filtering gives a fresh empty list.
            return new ArrayList<>();
        }
        return notificationCache.getNotificationsByPackage(filterPackages);
    }

    public LinkedList<StatusBarNotification> getRecentNotifications() {
        return notificationCache.getCategoryNotifications(2);
    }

    public void deleteUnClearableNotification(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        boolean killApp = SingletonRegistry.get(ActionHandler.class).checkAction(
            context,
            packageName,
            false
        );
        // The notification is removed from the cache and from listeners only when checkAction
        // returns false. When it returns true, nothing is removed here.
        if (!killApp) {
            removeNotificationData(sbn);
        }
        Logger.debug(LOG_TAG,
            "deleteUnClearableNotification:packageName=" + packageName + ",killApp="
                + killApp);
    }

    /**
     * 删除通知中心所有不可清除通知
     */
    public void deleteAllUnClearableNotifications() {
        Logger.debug(LOG_TAG, "deleteAllUnClearableNotification:");
        // Picks the non-clearable notifications from the filtered active list. When filtering is
        // disabled that list is empty, so nothing is deleted.
        List<StatusBarNotification> data = CollectionUtils2.filterCopy(
            getActiveNotifications(),
            new Mapper<StatusBarNotification, Boolean>() {
                @Override
                public Boolean apply(StatusBarNotification input) {
                    return !input.isClearable();
                }
            }
        );
        for (StatusBarNotification sbn : data) {
            deleteUnClearableNotification(sbn);
        }
    }

    /**
     * 记录当前通知卡片的隐藏状态
     *
     * @param hideState 隐藏状态
     */
    public void updateHideState(int hideState) {
        StatusBarNotification sbn = NotificationCache.getInstance().getNotification();
        HashMap<String, String> map = NotificationCache.getInstance().getExtras();
        // Writes only when a cached notification and its extras map both exist. It stores the hide
        // state as a string and the package under hideCard, then puts the map back.
        if (sbn != null && map != null) {
            map.put("hideState", String.valueOf(hideState));
            map.put("hideCard", sbn.getPackageName());
            NotificationCache.getInstance().setExtras(map);
        }
    }
}
