/*
 * Lock-screen panel that shows one content card: a find-watch alert, an IoT event, a morning or
 * night greeting, weather or motion data. showContentIfNeeded checks a system property and a
 * module policy, drops a card whose time window has passed and, when empty, picks the first
 * eligible card in that order, reading greeting, weather and motion from JSON caches in
 * AppSettingsStore that UnlockContentAlarmReceiver also fills. A missing greeting or weather cache
 * starts a fetch and returns false; the fetch saves the data and then posts PowerEvent (for a
 * greeting, only when it is not expired). stopCurrentContent marks the shown card done so it is
 * not picked again.
 */
package com.brirevan.keyguard.unlock;

import com.brirevan.i3launcher.UnlockNotificationHelper;
import com.brirevan.i3launcher.NotificationDataCenter;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import rx.functions.Action1;
import com.brirevan.i3launcher.AppSettingsStore;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.DateUtil4;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FindWatchNotification;
import com.brirevan.i3launcher.GreetHttpHelper;
import com.brirevan.i3launcher.GreetNotification;
import com.brirevan.i3launcher.GuideSharedPrefs;
import com.brirevan.i3launcher.IotEventNotification;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MotionNotification;
import com.brirevan.i3launcher.MusicController;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.PowerEvent;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.TopActivityState;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.WeatherListener;
import com.brirevan.i3launcher.WeatherNotificationView;
import com.brirevan.i3launcher.WeatherServiceImpl;
import com.brirevan.initservice.status.network.TimeUtils;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.keyguard.unlock.http.bean.DayGreet;
import com.brirevan.keyguard.unlock.http.bean.GreetItem;
import com.brirevan.keyguard.unlock.http.bean.GreetResponse;
import com.brirevan.keyguard.unlock.http.bean.MotionResponse;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.weather.module.weather.service.aidl.WeatherEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 锁屏内容视图：显示早晚安、天气、运动等提醒
 */

public class UnlockNotificationView extends FrameLayout {
    /**
     * Read as a boolean system property that defaults to true; false hides the panel and cancels
     * the content alarm.
     */
    public static final String LOCK_CONTENT_SHOW_PROPERTY = "persist.sys.lockcontent.show";
    private static final String TAG = "UnlockNotificationView";
    /**
     * Starting alpha and the ceiling that setViewAlpha applies.
     */
    private static final float ALPHA_SHOWN = 0.9f;
    public static final int TYPE_NONE = -1;           // 不显示锁屏内容
    public static final int TYPE_GREET_MORNING = 0;   // 显示早安
    public static final int TYPE_GREET_NIGHT = 1;     // 显示晚安
    public static final int TYPE_WEATHER = 2;         // 显示天气
    public static final int TYPE_MOTION = 3;          // 运动
    public static final int TYPE_EXTRA = 4;
    public static final int TYPE_MUSIC = 5;           // 音乐
    public static final int TYPE_IOT_EVENT = 6;       // IOT事件
    public static final int TYPE_FIND_WATCH = 7;      // 查找手表

    private final Runnable alarmRunnable = new Runnable() {
        @Override
        public void run() {
            SystemAlarm.setUnlockContentAlarmAsync(context);
        }
    };
    /**
     * Shared by every showWeather call: saves each loaded entity stamped with today's date and
     * posts PowerEvent, the same signal UnlockContentAlarmReceiver sends after refreshing a cache;
     * stopCurrentContent unregisters it.
     */
    private final WeatherListener.WeatherCallback weatherListener = new WeatherListener.WeatherCallback() {
        @Override
        public void onWeatherLoaded(WeatherEntity entity) {
            Logger.info(TAG, "onUpdateWeather entity = " + entity);
            entity.setCacheDate(DateUtil4.formatNow("yyyyMMdd"));
            AppSettingsStore.saveUnlockNotificationWeatherCache(context, JSONUtil.toJSON(entity));
            EventBus.getDefault().post(new PowerEvent());
        }

        @Override
        public void onRefresh() {

        }
    };

    private ViewDragHelper dragHelper;
    private final Context context;
    /**
     * Type of the card added last, or TYPE_NONE; refreshCurrentContent and stopCurrentContent act
     * on it.
     */
    private @TYPE int currentType = -1;
    /**
     * Kept so that stopIotEvent can stop the device controller of the event being shown.
     */
    private IotEventNotification iotEventView;
    private FindWatchNotification findWatchView;

    public UnlockNotificationView(Context context) {
        this(context, null);
    }

    public UnlockNotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnlockNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAlpha(ALPHA_SHOWN);
    }

    /**
     * Removing the pending post first means repeated calls leave one alarm request, sent five
     * seconds after the last call.
     */
    private void scheduleContentAlarm() {
        removeCallbacks(alarmRunnable);
        postDelayed(alarmRunnable, 5 * 1000);
    }

    /**
     * Source-only marker for ints holding one of the TYPE_ constants; it is a naming aid only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    public boolean showContentIfNeeded() {

        boolean isLockContentShow = SystemProperties.getBoolean(LOCK_CONTENT_SHOW_PROPERTY, true);
        boolean isModuleOpen = PolicyHelper
            .isModuleOpen(context, 2479, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);

        Logger.debug(TAG, "isLockContentShow = " + isLockContentShow + ",isModuleOpen = " + isModuleOpen);

        // Either switch being off cancels the pending content alarm, hides the panel and returns
        // false.
        if (!isLockContentShow || !isModuleOpen) {
            SystemAlarm.cancelUnlockContentAlarmAsync(context);
            setVisibility(View.GONE);
            return false;
        }

        // Each call that passes the switches pushes the next content alarm five seconds out.
        scheduleContentAlarm();

        long curMillis = UnlockNotificationHelper.currentTimeMillis();
        int[] timeInfo = TimeUtils.getCalendarElementArray(curMillis);
        int curHour = timeInfo[3];

        // Runs before the child count is read, so a card whose time window has ended is removed
        // first and a new one can be picked in this same call.
        refreshCurrentContent();

        final int frameCount = getChildCount();
        if (frameCount > 0) {
            // 强制更新时清除当前显示的内容
            if (TopActivityState.getForceUpdate()){
                setVisibility(View.GONE);
                stopIotEvent();
                removeAllViews();
                // Clearing the event-running flag keeps the IoT branch below from rebuilding the
                // card on the next call.
                GuideSharedPrefs.setEventRunning(context,false);
                TopActivityState.setForceUpdate(false);
                Logger.debug(TAG, "showNotification EventPopManager.setStopEvent");
                return false;
            }
            // Without a force update the card already shown stays and the call reports true.
            Logger.debug(TAG, "showNotification childCount > 0.");
            return true;
        } else {


            setVisibility(View.GONE);
            // With no card there is nothing for a force update to clear, so the flag is only
            // reset.
            if (TopActivityState.getForceUpdate() && frameCount == 0){
                TopActivityState.setForceUpdate(false);
            }

            // Candidates are tried in a fixed order, find watch, IoT event, morning greeting,
            // weather, motion, night greeting, and the first that applies decides the return
            // value.
            boolean showFindWatchRunning = AppSettingsStore.getFindWatchRunning(context);
            Logger.debug(TAG, "showNotification showFindWatchRunning: " + showFindWatchRunning);
            if (showFindWatchRunning) {
                // The find-watch alert is added while isUnlockFlagDisplayed is false;
                // stopFindWatchEvent sets it true, so the alert is not added again.
                boolean isShowFindWatch = UnlockNotificationHelper.isUnlockFlagDisplayed(context);
                Logger.debug(TAG, "showNotification isShowFindWatch: " + isShowFindWatch);
                if (!isShowFindWatch) {
                    findWatchView = null;
                    findWatchView = new FindWatchNotification(context);
                    addContentView(TYPE_FIND_WATCH, findWatchView.getView(this));
                    return true;
                }
            }

            boolean iotEventRunning = GuideSharedPrefs.isEventRunning(ContextHolder2.getAppContext());
            Logger.debug(TAG, "showNotification: iotEventRunning= " + iotEventRunning);

            if (iotEventRunning){
                // Same pattern for IoT: stopIotEvent sets isUnlockNotifyEnabled true, which keeps
                // this branch from adding another card.
                boolean iotEventNotification = UnlockNotificationHelper.isUnlockNotifyEnabled(context);
                Logger.debug(TAG, "showNotification: isShowIotEventNotification= " + iotEventNotification);
                if (!iotEventNotification) {
                    iotEventView = null;
                    iotEventView = new IotEventNotification(context);
                    addContentView(TYPE_IOT_EVENT, iotEventView.getView(this));
                    return true;
                }
            }

            if (UnlockNotificationHelper.isMorningHour(curHour)) {
                boolean isGreetMorningTime = UnlockNotificationHelper.isEarlyMorningHour(curHour);
                boolean hasShowTodayGreetMorning = UnlockNotificationHelper.isEarlyMorningNotified(context);
                Logger.debug(TAG, "showNotification:" + "isGreetMorningTime="
                        + isGreetMorningTime + ",hasShowTodayGreetMorning="
                        + hasShowTodayGreetMorning);
                // showGreet's result is returned as is, so when the greeting cache is not ready
                // the weather is not tried in this call.
                if (isGreetMorningTime && !hasShowTodayGreetMorning) {
                    return showGreet(true);
                }

                // Weather is tried on any morning hour not yet marked; showWeather marks the
                // early-morning greeting done when it shows, so the greeting is not picked after
                // it.
                boolean hasShowTodayWeather = UnlockNotificationHelper.isMorningNotified(context);
                Logger.debug(TAG, "showNotification:hasShowTodayWeather=" + hasShowTodayWeather);
                if (!hasShowTodayWeather) {
                    return showWeather();
                }
            }

            if (UnlockNotificationHelper.isEveningOrNightHour(curHour)) {
                // 运动和晚安在同一时间段，先显示运动，再显示晚安
                boolean isMotionTime = UnlockNotificationHelper.isEveningHour(curHour);
                boolean hasShowTodayMotion = UnlockNotificationHelper.isEveningNotified(context);
                Logger.debug(TAG, "showNotification:" + "isMotionTime=" + isMotionTime
                        + ",hasShowTodayMotion=" + hasShowTodayMotion);
                // As in the morning, a false from showMotion is returned and the night greeting
                // waits for a later call.
                if (isMotionTime && !hasShowTodayMotion) {
                    return showMotion();
                }

                boolean isGreetNightTime = UnlockNotificationHelper.isNightHour(curHour);
                boolean hasShowTodayGreetNight = UnlockNotificationHelper.isNightNotified(context);
                Logger.debug(TAG, "showNotification:" + "isGreetNightTime="
                        + isGreetNightTime + ",hasShowTodayGreetNight="
                        + hasShowTodayGreetNight);
                if (isGreetNightTime && !hasShowTodayGreetNight) {
                    return showGreet(false);
                }
            }
        }
        return false;
    }

    /**
     * Drops the current card once its condition no longer holds: greeting, motion and weather
     * cards check the matching hour range and, when it has ended, are marked notified so
     * showContentIfNeeded does not pick them again; a music card stays only while the controller
     * reports a notification and a live source app. Other types, TYPE_EXTRA, IoT and find watch,
     * are left in place.
     */
    private void refreshCurrentContent() {
        long curMillis = UnlockNotificationHelper.currentTimeMillis();
        int[] timeInfo = TimeUtils.getCalendarElementArray(curMillis);
        int curHour = timeInfo[3];

        boolean contentValid = true;
        switch (currentType) {
            case TYPE_GREET_MORNING:
                contentValid = UnlockNotificationHelper.isEarlyMorningHour(curHour);
                if (!contentValid) {
                    UnlockNotificationHelper.markEarlyMorningNotified(context);
                }
                break;
            case TYPE_GREET_NIGHT:
                contentValid = UnlockNotificationHelper.isNightHour(curHour);
                if (!contentValid) {
                    UnlockNotificationHelper.markNightNotified(context);
                }
                break;
            case TYPE_MOTION:
                contentValid = UnlockNotificationHelper.isEveningHour(curHour);
                if (!contentValid) {
                    UnlockNotificationHelper.markEveningNotified(context);
                }
                break;
            case TYPE_WEATHER:
                contentValid = UnlockNotificationHelper.isMorningHour(curHour);
                if (!contentValid) {
                    UnlockNotificationHelper.markMorningNotified(context);
                }
                break;
            case TYPE_EXTRA:
                break;
            case TYPE_MUSIC:
                MusicController ctrl = NotificationDataCenter.getInstance().getMusicController();
                boolean hasMusicNotification = ctrl.hasMusicNotification();
                boolean isSourceAppAlive = ctrl.isSourceAppAlive();
                Logger.debug(TAG, "dealCurShowOrNot:"
                        + "hasMusic=" + hasMusicNotification
                        + ",isAlive=" + isSourceAppAlive
                );
                contentValid = hasMusicNotification && isSourceAppAlive;
                break;
            default:
        }

        // Resetting the type and removing the views leaves zero children, which sends
        // showContentIfNeeded on to choose a new card.
        if (!contentValid) {
            currentType = TYPE_NONE;
            removeAllViews();
        }
    }

    /**
     * Shows the morning or night item of the cached DayGreet for the current time when the cache
     * parses and is not expired, with the account name filled in, and returns true. Otherwise it
     * starts a getGreet2 request on an io thread and returns false at once; the response is cached
     * and, if usable, announced with PowerEvent so a later call can show it.
     */
    public boolean showGreet(boolean isMorning) {
        String jsonStr = AppSettingsStore.getUnlockNotificationDataCache(context);

        WatchAccountService watchAccountService = SingletonRegistry.get(WatchAccountService.class);
        DbWatchAccount watchAccount = watchAccountService.getLocalWatchAccount();

        if (!TextUtils.isEmpty(jsonStr)) {
            GreetResponse response = JSONUtil.fromJSON(jsonStr, GreetResponse.class);
            long curMillis = System.currentTimeMillis();
            if (response != null && !response.isExpire(curMillis)) {
                DayGreet dayGreet = response.getDayGreet(curMillis);
                GreetItem greetItem;
                if (isMorning) {
                    greetItem = dayGreet.getMorning();
                } else {
                    greetItem = dayGreet.getNight();
                }
                @TYPE int curType = isMorning ? TYPE_GREET_MORNING : TYPE_GREET_NIGHT;
                if (watchAccount != null) {
                    greetItem.setName(watchAccount.getName());
                }

                if (!isMorning) {
                    // 显示晚安时将运动标记为已显示
                    UnlockNotificationHelper.markEveningNotified(context);
                }
                GreetNotification greetNotification = new GreetNotification(context, greetItem);
                addContentView(curType, greetNotification.getView(this));
                return true;
            }
        }
        // Without a local account the birthday is sent as null.
        Long birthday = watchAccount != null ? watchAccount.getBirthday() : null;
        GreetHttpHelper httpHelper = new GreetHttpHelper(context);
        httpHelper.getGreet2(birthday)
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<GreetResponse>() {
                @Override
                public void call(GreetResponse greetResponse) {
                    handleGreet(greetResponse);
                }

                public void handleGreet(GreetResponse greetResponse) {
                    String json = JSONUtil.toJSON(greetResponse);
                    AppSettingsStore.saveUnlockNotificationDataCache(context, json);
                    // Only a greeting that showGreet accepts is announced: the PowerEvent shows
                    // the card again, and an answer it rejects would be fetched again at once.
                    if (greetResponse != null && !greetResponse.isExpire(System.currentTimeMillis())) {
                        EventBus.getDefault().post(new PowerEvent());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.info(TAG, "getGreet2 failed: " + throwable);
                }
            });
        return false;
    }

    /**
     * Registers weatherListener on each call, then shows the cached weather only when its
     * cacheDate is today in yyyyMMdd form, returning true. Otherwise it binds the weather service
     * and returns false; the listener saves the loaded entity and posts PowerEvent.
     */
    public boolean showWeather() {
        String jsonStr = AppSettingsStore.getUnlockNotificationWeatherCache(context);
        WeatherServiceImpl weatherService = WeatherServiceImpl.getInstance(context);
        weatherService.addListener(weatherListener, false);
        if (!TextUtils.isEmpty(jsonStr)) {
            WeatherEntity response = JSONUtil.fromJSON(jsonStr, WeatherEntity.class);
            if (response != null && DateUtil4.formatNow("yyyyMMdd").equals(response.getCacheDate())) {
                WeatherNotificationView weatherView = new WeatherNotificationView(context, response);
                // Marking the early-morning greeting done keeps showContentIfNeeded from picking
                // the greeting once weather has been shown.
                UnlockNotificationHelper.markEarlyMorningNotified(context);
                addContentView(TYPE_WEATHER, weatherView.createView(this));
                return true;
            }
        }
        WeatherServiceImpl.getInstance(context).bindWeatherService();
        return false;
    }

    /**
     * Motion is read only from the cache filled by UnlockContentAlarmReceiver.loadMotionCache; a
     * missing or older entry returns false and starts no request here.
     */
    public boolean showMotion() {
        String jsonStr = AppSettingsStore.getUnlockNotificationMotionCache(context);
        if (!TextUtils.isEmpty(jsonStr)) {
            MotionResponse response = JSONUtil.fromJSON(jsonStr, MotionResponse.class);
            if (response != null && DateUtil4.formatNow("yyyyMMdd").equals(response.getCacheDate())) {
                final MotionNotification motion = new MotionNotification(context, response);
                addContentView(TYPE_MOTION, motion.getView(this));
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the view without removing existing children; the show paths in showContentIfNeeded
     * reach it only when there are none.
     */
    private void addContentView(@TYPE int type, View view) {
        currentType = type;
        addView(view);
        setVisibility(View.VISIBLE);
    }

    /**
     * Unregisters the weather listener and marks the current card done: time-bound types are
     * marked notified for showContentIfNeeded, while IoT and find watch set the flags that stop
     * them being added again. The views and currentType are left as they are.
     */
    public void stopCurrentContent() {
        WeatherServiceImpl.getInstance(context).removeListener(weatherListener);
        switch (currentType) {
            case TYPE_GREET_MORNING:
                UnlockNotificationHelper.markEarlyMorningNotified(context);
                break;
            case TYPE_GREET_NIGHT:
                UnlockNotificationHelper.markNightNotified(context);
                break;
            case TYPE_MOTION:
                UnlockNotificationHelper.markEveningNotified(context);
                break;
            case TYPE_WEATHER:
                UnlockNotificationHelper.markMorningNotified(context);
                break;
            case TYPE_IOT_EVENT:
                stopIotEvent();
                break;
            case TYPE_FIND_WATCH:
                stopFindWatchEvent();
                break;
            default:
        }
    }

    /**
     * Stops the event's device controller if one is held, then sets the unlock notify flag that
     * the IoT branch in showContentIfNeeded checks.
     */
    private void stopIotEvent() {
        if (iotEventView != null) {
            iotEventView.getDeviceController().stop();
            iotEventView = null;
        }
        UnlockNotificationHelper.setUnlockNotifyEnabled(context, true);
    }

    private void stopFindWatchEvent(){
        UnlockNotificationHelper.setUnlockFlagDisplayed(context, true);
    }

    /**
     * Maps slide progress to alpha as |1 - offset| capped at ALPHA_SHOWN: offset 0 gives 0.9, 0.5
     * gives 0.5, 1 gives 0, and 1.5 gives 0.5 again because of the absolute value.
     */
    public void setViewAlpha(float slideOffset) {
        float alpha = Math.min(Math.abs(1 - slideOffset), ALPHA_SHOWN);
        setAlpha(alpha);
    }
}
