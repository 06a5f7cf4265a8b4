/*
 * Manages class mode: it stores the enabled schedules, schedules the alarms that drive the mode,
 * and applies the effects of starting or stopping it. A sync fetches schedules over HTTP, or waits
 * for connectivity first, and hands the result to the view. updateClassMode then replaces the
 * database table and saves the sorted start/end moments to shared preferences. The run check reads
 * those moments to set the next class alarm and the next reminder alarm, and the reminder later
 * shows a notification. On start or stop, handleTopRun sets a system property, updates the
 * whitelist and power saving, and sends a broadcast.
 */
package com.brirevan.initservice.other.mode.service.classmode;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.PowerUtil;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SingletonRegistry;
import rx.Subscriber;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.R;
import com.brirevan.initservice.net.watch.proxy.ClassModeHttpServiceProxy;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.behavior.BehaviorEvent;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.BaseModeServicePresenter;
import com.brirevan.initservice.other.mode.service.classmode.bean.ClassModeTime;
import com.brirevan.initservice.other.mode.service.classmode.bean.DbClassMode;
import com.brirevan.initservice.other.mode.utils.ModeUtils;
import com.brirevan.initservice.provider.watch.ProviderNotifyServe;
import com.brirevan.initservice.serve.IDozeService;
import com.brirevan.initservice.serve.ILegalHolidayService;
import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.initservice.serve.impl.DozeServiceImpl;
import com.brirevan.initservice.serve.impl.LegalHolidayServiceImpl;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ClassModeServicePresenter extends BaseModeServicePresenter<IClassModeServiceView> implements
        IClassModeServicePresenter {
    private final IDozeService powerSaveService;
    private final ILegalHolidayService legalHolidayService;

    /**
     * Last value worked out by getClassModeCallSwitch.
     */
    private boolean mClassModeCallSwitch;
    /**
     * Non-null while a sync is waiting for the network, so repeated offline calls do not register
     * a second callback.
     */
    private WifiHelper.ConnectivityCallback mConnectivityCallback;

    private final ClassModeHttpServiceProxy httpServiceProxy = new ClassModeHttpServiceProxy(getContext());
    /**
     * Holds only the enabled schedules, because updateClassMode filters them before it inserts.
     */
    private final DatabaseDao<DbClassMode> classModeRxDao = new DatabaseDao<>(getContext(), DbClassMode.class, "i3launcher.db");

    public ClassModeServicePresenter(Context application, IClassModeServiceView iClassModeServiceView) {
        super(application, iClassModeServiceView);
        legalHolidayService = new LegalHolidayServiceImpl(application);
        powerSaveService = new DozeServiceImpl(application);
    }

    @Override
    public void handleTopRun(boolean isStart) {
        Logger.info(TAG, "上课禁用状态 : " + isStart);

        // The system property tracks the current state before the other effects run.
        SystemProperties.setBoolean("persist.sys.classmodestatus", isStart);

        List<DbClassMode> classMode = getALLClassMode();
        // The five-minute reminder is removed on both start and stop.
        cancel5MinuteBeforeNotification(getContext());

        updateModeWhiteList(getContext(), Mode.CLASS_MODE, isStart);

        long classModeRunMinutes = ClassModeUtil.getRunningClassModeDuration(getContext(), classMode);
        // Power saving gets the running duration only when FeatureSwitch2.isEnabled, called with
        // isStart, returns true. Nothing here stops power saving.
        if(FeatureSwitch2.isEnabled(getContext(), 2471, isStart)) {
            powerSaveService.start(classModeRunMinutes);
        }

        ProviderNotifyServe.dealOnClassModeChangeNotify(getContext(), isStart);
        getContext().sendBroadcast(getBroadcastIntent(isStart));
    }

    private Intent getBroadcastIntent(boolean isStart) {
        DbWatchAccount account = SingletonRegistry.<WatchAccountService>get(WatchAccountService.class).getLocalWatchAccount();
        // When there is no account or the switch is unset, calls count as allowed here.
        // getClassModeCallSwitch treats the same case as false.
        boolean callSwitch = (account == null || account.getClassModeCallSwitch() == null
                || account.getClassModeCallSwitch() == 1);
        int hours = ClassModeIntegralTaskUtil.getClassModeHoursBefore7ClockPM(getALLClassMode());

        Intent intent = new Intent();
        intent.setAction("com.brirevan.setting.action.CLASS.ACTION");
        intent.putExtra("com.brirevan.setting.extra.STATE", isStart);
        intent.putExtra("class_mode_useful_length", hours);
        intent.putExtra("extra.class_mode_call_switch", callSwitch);
        // Lets this implicit broadcast also reach receivers in apps that are in the background.
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);

        return intent;
    }

    @Override
    public boolean checkModeRunCondition() {
        // An unbound watch never runs class mode.
        if(!WatchUtil.isBound()) {
            Logger.info(TAG, "未绑定");
            return false;
        }

        // With no local account, the current state is kept: the result is true only if class mode
        // is already active.
        if(SingletonRegistry.<WatchAccountService>get(WatchAccountService.class).getLocalWatchAccount() == null) {
            Logger.debug(TAG, "checkModeRunCondition db account is null");
            return ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE;
        }

        List<DbClassMode> classMode = getALLClassMode();

        long classModeRunMinutes = ClassModeUtil.getRunningClassModeDuration(getContext(), classMode);

        // Alarms are rescheduled before the result is returned, so the next change is still
        // scheduled whether or not class mode runs now.
        setNextAlarm();//先进行处理，再判断是否需要运行

        // A duration of -1 from getRunningClassModeDuration means class mode is not running now.
        return classModeRunMinutes != -1;
    }

    @Override
    public void updateClassMode(List<DbClassMode> dbClassModes) {
        // Both alarms are cancelled first so that none left from the old schedule can fire. The
        // check that follows sets new ones.
        SystemAlarm.cancelClassAlarm(getContext());
        SystemAlarm.cancelClassNotifyAlarm(getContext());
        List<DbClassMode> openClassMode = new ArrayList<>();
        if(dbClassModes != null) {
            for(DbClassMode dbClassMode : dbClassModes) {
                if(dbClassMode != null && SwitchUtil.isOpenSwitch(dbClassMode.getClassSwitch())) {
                    openClassMode.add(dbClassMode);
                }
            }
        }

        Logger.info(TAG, "保存已开启的上课禁用设置：" + openClassMode);

        classModeBehavior(openClassMode);

        // The table is replaced as a whole. If nothing is enabled it stays empty, and the saved
        // moments become an empty list.
        classModeRxDao.clearTableData();

        if(openClassMode.size() > 0) {
            classModeRxDao.insertForBatch(openClassMode);
        }

        List<String> timeList = generateClassModeMoment(openClassMode);
        InitSharedTool.saveClassmodeMoment(getContext(), JSONUtil.toJSON(timeList));
        getModeView().updateClassModeSuccess();
    }

    @Override
    public void syncClassMode(final String imei) {
        if(NetWorkUtil.isNetworkAvailable(context)) {
            syncClassModeHttp(imei);
        } else {
            Logger.info(TAG, "当前无网络");
            if(mConnectivityCallback != null) {
                Logger.debug(TAG, "mConnectivityCallback not null");
                return;
            }

            // A one-shot callback: after the first connection it syncs, unregisters itself and
            // clears the field, so a later offline call can register again.
            mConnectivityCallback = (wifiConnected, mobileConnected) -> {
                if(wifiConnected || mobileConnected) {
                    Logger.info(TAG, "网络已连接");
                    syncClassModeHttp(imei);
                    WifiHelper.getInstance(context).removeConnectivityCallback(mConnectivityCallback);
                    mConnectivityCallback = null;
                }
            };
            WifiHelper.getInstance(context).setConnectivityCallback(mConnectivityCallback);
        }
    }

    private void syncClassModeHttp(String imei) {
        // The request is subscribed on the io scheduler and retried according to retryUpload. No
        // observeOn is applied, so the view callbacks run on the thread that delivers the result.
        RxUtils.runOnMain(() -> httpServiceProxy
                .getClassMode(imei)
                .retryWhen(this::retryUpload)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<DbClassMode>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getModeView().syncClassModeError(e);
                    }

                    @Override
                    public void onNext(List<DbClassMode> dbClassModes) {
                        getModeView().syncClassModeSuccess(dbClassModes);
                    }
                }));
    }

    @Override
    public boolean getClassModeCallSwitch() {
        DbWatchAccount account = SingletonRegistry.<WatchAccountService>get(WatchAccountService.class).getLocalWatchAccount();
        // True only when an account exists and its switch equals 1. A null account or unset switch
        // gives false.
        boolean callSwitch = (account != null && account.getClassModeCallSwitch() != null
                && account.getClassModeCallSwitch() == 1);
        if(callSwitch != mClassModeCallSwitch)
            mClassModeCallSwitch = callSwitch;
        return callSwitch;
    }

    @Override
    public void checkClassNotify() {
        List<DbClassMode> classMode = getALLClassMode();

        // While any other mode runs, a pending reminder is removed and no new one is shown.
        if (ModeManager.getInstance().getCurrentMode() != Mode.NORMAL) {//有其他mode运行
            cancel5MinuteBeforeNotification(getContext());
            return;
        }

        if(ClassModeUtil.isBefore5minuteRun(getContext(), classMode)) {
            build5MinuteBeforeClassRemindNotification(getContext());
        }
    }

    @SuppressWarnings("unchecked")
    private List<String> generateClassModeMoment(List<DbClassMode> allOpenClass) {
        List<String> allOpenPeriodsString = new ArrayList<>();
        if(allOpenClass == null)
            return allOpenPeriodsString;

        for(DbClassMode dbClassMode : allOpenClass) {
            String timePeriod = dbClassMode.getTimePeriod();
            List<ClassModeTime> classModeTimeList = (List<ClassModeTime>) JSONUtil.toCollection(timePeriod, ArrayList.class, ClassModeTime.class);
            for(ClassModeTime classModeTime : classModeTimeList) {
                if(classModeTime == null || TextUtils.isEmpty(classModeTime.getStartTime()) || TextUtils.isEmpty(classModeTime.getEndTime())) {
                    Logger.warning(TAG, "classModeTime params error : " + classModeTime);
                    continue;
                }

                unRepeatAdd(allOpenPeriodsString, classModeTime.getStartTime());
                unRepeatAdd(allOpenPeriodsString, classModeTime.getEndTime());
            }
        }

        Collections.sort(allOpenPeriodsString, String::compareToIgnoreCase);

        return allOpenPeriodsString;
    }

    private <T> void unRepeatAdd(List<T> list, T toAdd) {
        if(list.contains(toAdd))
            return;
        list.add(toAdd);
    }

    /**
     * Serializes reads and their logging among callers of this presenter.
     */
    private synchronized List<DbClassMode> getALLClassMode() {
        List<DbClassMode> allClassMode = getClassMode();
        Logger.info(TAG, "已开启的上课禁用设置：" + JSONUtil.toJSON(allClassMode));
        return allClassMode;
    }

    private List<DbClassMode> getClassMode() {
        return classModeRxDao.queryForAll();
    }

    private void build5MinuteBeforeClassRemindNotification(Context context) {
        if (ModeManager.getInstance().getCurrentMode() != Mode.NORMAL)
            return;

        // The notification is skipped when the notification setting check fails or the screen is
        // off.
        if(!ModeUtils.needNotification(getContext(), 0)) {
            Logger.info(TAG, "build5MinuteBeforeClassRemindNotification ; 全网开关不支持");
            return;
        }

        if(!PowerUtil.isScreenOn(getContext())) {
            Logger.info(TAG, "build5MinuteBeforeClassRemindNotification ; 不在亮屏");
            return;
        }

        long when;
        when = System.currentTimeMillis();
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_classmode);
        NotificationUtils.createNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1024");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String notifyTicker = context.getString(R.string.init_wx_notice);
        String notifyContent = context.getString(R.string.before_5minute_notify);
        String notifyTitle = context.getString(R.string.init_wx_notice);

        builder.setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.ic_notification_classmode)
                .setWhen(when)
                .setAutoCancel(true)
                .setTicker(notifyTicker)
                .setContentTitle(notifyTitle)
                .setContentText(notifyContent);
        Notification notification = builder.build();
        notification.sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        if(notificationManager != null) {
            // Uses the same id as cancel5MinuteBeforeNotification, so a new reminder replaces the
            // old one and the cancel removes it.
            notificationManager.notify(15342, notification);
        }
    }

    private void cancel5MinuteBeforeNotification(Context context) {
        Logger.info(TAG, "cancel5MinuteBeforeNotification ");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(15342);
    }

    private void setNextAlarm() {
        try {
            // Each flag is set to true before its lookup, because the lookup only clears it when
            // it finds a later moment today. A flag still true makes the alarm go to the next day.
            isNextDate = true;
            String[] nextAlarm = getNextAlarmTime();
            if(nextAlarm != null) {
                // The hour and minute strings are parsed here. A parse error skips everything
                // after it in this method, including the reminder alarm.
                SystemAlarm.setClassAlarm(getContext(), Integer.parseInt(nextAlarm[0]), Integer.parseInt(nextAlarm[1]), isNextDate);
            } else {
                Logger.warning(TAG, "上课禁用定时时间为空");
            }

            isNextNotifyDate = true;
            String[] nextNotifyTime = getNextNotifyTime();
            if(nextNotifyTime != null) {
                SystemAlarm.setClassNotifyAlarm(getContext(), Integer.parseInt(nextNotifyTime[0]),
                        Integer.parseInt(nextNotifyTime[1]), isNextNotifyDate);
            }
        } catch(Exception e) {
            Logger.error(TAG, "setNextAlarm", e);
        }
    }

    /**
     * Set by getNextNotifyTime: true when the returned time belongs to the next day.
     */
    private boolean isNextNotifyDate;

    @SuppressWarnings("unchecked")
    private String[] getNextNotifyTime() {

        List<String> results = (List<String>) JSONUtil.toCollection(InitSharedTool.getClassmodeMoment(getContext(), null), List.class, String.class);
        if(results != null && results.size() > 0) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            try {
                // Only indices 0, 2, 4 and so on are checked. With moments
                // ["08:00","09:00","14:00","15:00"] at 10:30, the loop checks 08:00 and then
                // 14:00, and returns 14:00 for today.
                for(int i = 0, size = results.size(); i < size; i = i + 2) {
                    String time = results.get(i);
                    String[] strArr = time.split(":");
                    if(strArr.length < 2)
                        continue;
                    int hourTemp = Integer.parseInt(strArr[0]);
                    int minuteTemp = Integer.parseInt(strArr[1]);

                    if(hourTemp > hour || (hourTemp == hour && minuteTemp > minute)) {
                        isNextNotifyDate = false;
                        return strArr;
                    }
                }
            } catch(Exception e) {
                Logger.error(TAG, "getNextNotifyTime", e);
            }
            // If no checked moment is later today, or parsing failed, the first moment is returned
            // and the flag stays true, so the alarm is set for tomorrow.
            String alarmTimeStr = results.get(0);
            String[] strArr = null;
            if(!TextUtils.isEmpty(alarmTimeStr)) {
                strArr = alarmTimeStr.split(":");
            }

            if(strArr != null && strArr.length >= 2)
                return strArr;
        }

        return null;
    }

    /**
     * Set by getNextAlarmTime: true when the returned time belongs to the next day.
     */
    private boolean isNextDate;
    @SuppressWarnings("unchecked")
    private String[] getNextAlarmTime() {
        String classmodeTime = InitSharedTool.getClassmodeMoment(getContext(), null);
        Logger.info(TAG, "上课禁用时间节点：" + classmodeTime);
        List<String> results = (List<String>) JSONUtil.toCollection(classmodeTime, List.class, String.class);
        if(results != null && results.size() > 0) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            try {
                for(String time : results) {
                    String[] strArr = time.split(":");
                    if(strArr.length < 2)
                        continue;

                    int hourTemp = Integer.parseInt(strArr[0]);
                    int minuteTemp = Integer.parseInt(strArr[1]);
                    // A moment must be strictly later than the current minute. At 09:00 with
                    // ["08:00","09:00"], neither qualifies, so the code falls through to "08:00"
                    // for tomorrow.
                    if(hourTemp > hour || (hourTemp == hour && minuteTemp > minute)) {
                        isNextDate = false;
                        return strArr;
                    }
                }
            } catch(Exception e) {
                Logger.error(TAG, "getNextAlarmTime", e);
            }
            String strTime = results.get(0);
            String[] strArr = null;
            if(!TextUtils.isEmpty(strTime)) {
                strArr = strTime.split(":");
            }
            if(strArr != null && strArr.length >= 2)
                return strArr;
        }
        return null;
    }

    private void classModeBehavior(List<DbClassMode> dbClassModes) {
        int classModeDays;
        // An event is reported only when at least two schedules are enabled, and their count is
        // passed as the day count.
        if(dbClassModes.size() >= 2) {
            classModeDays = dbClassModes.size();
            BehaviorEvent.classModeEvent(getContext(), classModeDays);
        }
    }

    @Override
    public String initTAG() {
        return "[cls]ClassModeServicePresenter";
    }
}
