/*
 * Keeps the device's timed power-off and power-on alarms in step with schedules fetched from a
 * server. init stores the context, builds the HTTP proxy and a DAO over the local schedule table,
 * registers a broadcast receiver, then schedules alarms and starts a sync. Each successful sync
 * replaces the stored rows with the enabled, well-formed entries and reschedules. setPowerOnOff
 * runs on the main thread under the instance lock: it cancels alarms when preconditions fail,
 * hands over to the older implementation when the feature switch is off, and otherwise arms the
 * earliest power-off and power-on times. When the power-off alarm fires, handlePowerAlarm checks
 * that the remembered time is within two minutes of now and that the device is neither charging
 * nor migrating, then posts an event.
 */
package com.brirevan.initservice.serve.impl.poweroff;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brirevan.i3launcher.FeatureSwitch2;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.NotificationUtils;
import rx.Observable;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SingletonRegistry;
import rx.Subscriber;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.R;
import com.brirevan.initservice.event.InitServiceEvent;
import com.brirevan.initservice.net.watch.proxy.PowerOffHttpServiceProxy;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.service.powersave.bean.DBPowerOff;
import com.brirevan.initservice.other.mode.service.sleep.bean.PowerOffBean;
import com.brirevan.initservice.other.mode.service.sleep.bean.PowerOnBean;
import com.brirevan.initservice.serve.IPowerService;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.impl.poweroff.old.OldPowerOffServiceImpl;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.ultraframework.migrate.MigrateManager;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PowerOffServiceImpl implements IPowerService {
    public static final String PROP_DEBUG_SHOW_OFF_INFO = "persist.sys.poweroff.showinfo";
    private static final String TAG = "PowerServiceImpl";
    /**
     * Any broadcast with this action makes the receiver below recompute and re-arm the alarms.
     */
    private static final String ACTION_POWER_ON = "com.gdbbk.dw.alarmtimerswitchdemo.poweron.ACTION";

    private static volatile PowerOffServiceImpl INSTANCE = null;
    private DatabaseDao<DBPowerOff> powerOffRxDao;
    private PowerOffHttpServiceProxy httpServiceProxy;
    /**
     * Set when syncPowerOff runs before init has supplied a context; init clears it and issues one
     * more sync.
     */
    private boolean waitSync;
    private Context context;
    /**
     * Holds only a time of day with no day offset, so checkValid compares it against today's
     * clock. It is set to null at the start of every setNextAlarm and filled only when both alarms
     * are armed.
     */
    private String nextPowerOffTime = "";//记录下一个关机时间，获取开关机时需要时间合法才会记录，否则为空

    private PowerOffServiceImpl() {
    }

    /**
     * The context starts null, so init must be called on the returned instance before any
     * scheduling or syncing can do anything.
     */
    public static synchronized PowerOffServiceImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (ModeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PowerOffServiceImpl();
                }
            }
        }
        return INSTANCE;
    }

    private Context getContext() {
        return context;
    }

    /**
     * The context and DAO must be assigned before setPowerOnOff and syncPowerOff, since both read
     * them. setPowerOnOff only posts its work to the main thread, so the sync may start first.
     */
    public void init(Context context){
        this.context = context;
        httpServiceProxy = new PowerOffHttpServiceProxy(context);
        powerOffRxDao = new DatabaseDao<>(context, DBPowerOff.class, "i3launcher.db");
        context.registerReceiver(mReceiver,new IntentFilter(ACTION_POWER_ON));
        setPowerOnOff();
        syncPowerOff();
        if (waitSync) {
            waitSync = false;
            syncPowerOff();
        }
    }

    @Override
    public void syncPowerOff() {
        String watchId = WatchUtil.getWatchId();
        // Returns without setting waitSync, so a missing watch id is not retried by init.
        if (watchId == null) {
            Logger.warning(TAG, "syncPowerOff ; watchId is null");
            return;
        }
        if (context == null) {
            Logger.warning(TAG, "syncPowerOff ; context is null");
            waitSync = true;
            return;
        }

        // The request and its results both run on the IO scheduler. retryUpload resubscribes after
        // failures, and setPowerOnOff later moves the scheduling back to the main thread.
        httpServiceProxy.getPowerOff(new PowerOffRequest(watchId))
                .retryWhen(this::retryUpload)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<List<DBPowerOff>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the stored rows and any armed alarms are left
                        // untouched.
                        Logger.info(TAG, "syncPowerOff 错误信息：" + e.getMessage());
                    }

                    @Override
                    public void onNext(List<DBPowerOff> dbPowerOffList) {
                        Logger.info(TAG, "syncPowerOff: " + JSONUtil.toJSON(dbPowerOffList));
                        // The table must be rewritten before setPowerOnOff, because setNextAlarm
                        // reads its times from the table, not from this list.
                        updatePowerOff(dbPowerOffList);
                        setPowerOnOff();
                    }
                });

    }

    private void setOldVersionPowerOff() {
        if (getContext() == null) {
            return;
        }
        new OldPowerOffServiceImpl().setPowerOnOff(getContext());
    }

    /**
     * Both alarms are always cancelled together, so an off alarm is never left armed without its
     * matching on alarm.
     */
    private void cancelAllAlarm() {
        Logger.info(TAG, "取消开关机设置");
        SystemAlarm.cancelPowerOffAlarm(getContext());
        SystemAlarm.cancelAutoPowerOn(context);
    }


    private void updatePowerOff(List<DBPowerOff> powerOffList) {
        // Cancelling first means no alarm stays armed from old data until setPowerOnOff runs after
        // this method.
        cancelAllAlarm();
        List<DBPowerOff> powerOffsTmp = new ArrayList<>();

        // 校验数据是否合法
        if (powerOffList != null) {
            for (DBPowerOff dbPowerOff : powerOffList) {
                // An entry is kept only if it is non-null, its switch is open, and both times are
                // non-empty and different. For example, an entry from "22:00" to "22:00" is
                // dropped.
                if (dbPowerOff != null && SwitchUtil.isOpenSwitch(dbPowerOff.getSwitchStatus())) {
                    if (!TextUtils.isEmpty(dbPowerOff.getEndTime())
                            && !TextUtils.isEmpty(dbPowerOff.getStartTime())
                            && !dbPowerOff.getEndTime().equals(dbPowerOff.getStartTime())) {
                        powerOffsTmp.add(dbPowerOff);
                    }
                }
            }
        }
        // The table is cleared even when nothing passed the checks, so a sync that returns only
        // disabled entries removes every schedule.
        powerOffRxDao.clearTableData();
        if (powerOffsTmp.size() > 0 && !powerOffRxDao.insertForBatch(powerOffsTmp)) {
            Logger.warning(TAG, "insert power off false");
        }
        Logger.info(TAG, "保存已开启的开关机设置 ： " + JSONUtil.toJSON(powerOffsTmp));
    }


    private void setNextAlarm(){
        try {
            // Cleared first so that an early return or an exception leaves checkValid rejecting
            // any power-off alarm that fires.
            nextPowerOffTime = null;
            List<DBPowerOff> dbPowerOffs = powerOffRxDao.queryForAll();
            if (dbPowerOffs == null || dbPowerOffs.isEmpty()) {
                Logger.info(TAG, "dbPowerOffs is null");
                return;
            }
            Logger.info(TAG, "dbPowerOffs : " + dbPowerOffs);

            List<PowerOffBean> powerOffBeans = new ArrayList<>();
            List<PowerOnBean> powerOnBeans = new ArrayList<>();

            // 合并当前所有的关开机设置，生成关开机时间
            for (DBPowerOff powerOffRx : dbPowerOffs) {
                String endTime = powerOffRx.getEndTime(); //  开机时间
                String startTime = powerOffRx.getStartTime();//  关机时间
                int classWeek = powerOffRx.getClassWeek();
                // 转换为关机和开机的格式
                powerOffBeans.addAll(PowerOffUtil.obtainNewPowerOffBeanList(startTime, classWeek));
                powerOnBeans.addAll(PowerOffUtil.obtainNewPowerOnBeanList(startTime, endTime, classWeek));
            }

            // 排序；最早关机的在第一个
            Collections.sort(powerOffBeans, (bean1, bean2) -> (int) (PowerOffUtil
                    .getTimeInMillis(bean1.getPowerOffTime(), bean1.getOffDayGap())
                    - PowerOffUtil.getTimeInMillis(bean2.getPowerOffTime(), bean2.getOffDayGap())));
            // 排序；最早开机的在第一个
            Collections.sort(powerOnBeans, (bean1, bean2) -> (int) (PowerOffUtil
                    .getTimeInMillis(bean1.getPowerOnTime(), bean1.getDayGap())
                    - PowerOffUtil.getTimeInMillis(bean2.getPowerOnTime(), bean2.getDayGap())));
            Logger.info(TAG, "所有开启的关机时间  : " + powerOffBeans);
            Logger.info(TAG, "所有开启的开机时间 : " + powerOnBeans);
            PowerOffBean powerOffBean = null;// 本次最有可能的关机时间
            PowerOnBean powerOnBean = null;//最有可能的开机时间

            if (powerOffBeans.size() > 0) {
                powerOffBean = powerOffBeans.get(0);
            }
            if (powerOnBeans.size() > 0) {
                powerOnBean = powerOnBeans.get(0);
            }
            // 没有可用的关机时间或开机时间
            if (powerOffBean == null || powerOnBean == null) {
                Logger.warning(TAG, "开关机设置异常！");
                return;
            }

            Logger.info(TAG, "设置定时开关机 ；"
                    + " 关机时间 = " + (powerOffBean.getOffDayGap() > 0 ? powerOffBean.getOffDayGap() + "天后 " : "")
                    + powerOffBean.getPowerOffTime()
                    + " ; 开机时间 = " + (powerOnBean.getDayGap() > 0 ? powerOnBean.getDayGap() + "天后 " : "当天")
                    + powerOnBean.getPowerOnTime());
            if (getContext() != null) {
                nextPowerOffTime = powerOffBean.getPowerOffTime();
                // The off alarm is passed as hour, minute, second and day gap, while the on alarm
                // is passed as an absolute millisecond value built by SystemAlarm.
                SystemAlarm.setPowerOffAlarm(getContext(), PowerOffUtil.getHour(powerOffBean.getPowerOffTime()),
                        PowerOffUtil.getMinute(powerOffBean.getPowerOffTime()),
                        PowerOffUtil.getSecond(powerOffBean.getPowerOffTime()),
                        powerOffBean.getOffDayGap());
                SystemAlarm.setAutoPowerOn(getContext(),
                        SystemAlarm.getTimeInMillis(PowerOffUtil.getHour(powerOnBean.getPowerOnTime()),
                                PowerOffUtil.getMinute(powerOnBean.getPowerOnTime()),
                                PowerOffUtil.getSecond(powerOnBean.getPowerOnTime()),
                                powerOnBean.getDayGap()));
            }
        } catch (Exception e) {
            // The alarms were already cancelled by the caller, so an exception here leaves nothing
            // armed.
            Logger.error(TAG, "setNextAlarm", e);
        }

    }
    
    private void buildTextNotification(Context context, String content, int id) {
        long when = System.currentTimeMillis();
        String tickerText = context.getString(R.string.init_wx_notice);
        String contentTitle = context.getString(R.string.init_wx_notice);

        Bitmap bm = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.ic_push_official_news_small);


        NotificationUtils.createNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1024");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder.setLargeIcon(bm)
                .setSmallIcon(R.drawable.ic_push_official_news_small)
                .setWhen(when)
                .setAutoCancel(true)
                .setTicker(tickerText)
                .setContentTitle(contentTitle)
                .setContentText(content);

        Notification notification = builder.build();
        notification.sound = RingtoneManager
                .getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // 显示通知栏
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    @Override
    public void setPowerOnOff(){
        RxUtils.runOnMain(()->{
            // The instance lock serialises this method with handlePowerAlarm, which also runs on
            // the main thread.
            synchronized (PowerOffServiceImpl.this) {
                if (context == null) {
                    Logger.info(TAG, "定时开关机 context null");
                    return;
                }
                if (!checkPowerOffCondition()) {
                    // Cancelling here lets an unbind or a disabled feature withdraw alarms that
                    // were armed earlier.
                    cancelAllAlarm();
                    return;
                }
                if (isOldVersion()) {
                    Logger.info(TAG, "定时开关机 使用旧版定时开关机");
                    setOldVersionPowerOff();
                    return;
                }

                // Cancelling before rescheduling matters because setNextAlarm can return early,
                // and it must not leave stale alarms behind.
                cancelAllAlarm();//先取消
                setNextAlarm();
            }
        });


    }

    public boolean isOldVersion() {
        // Without a context this returns false. With a context it returns true only when the
        // switch, which defaults to open, reads closed.
        if (getContext() != null) {
            if (!FeatureSwitch2
                    .isSwitchOpen(getContext(), 2898, true)) {
                Logger.info(TAG, "support new shutdown and sleep mode moduleSwitch false");
                return true;
            }
        }
        return false;
    }

    /**
     * All four checks must pass. A true value of the power_on_off property means the feature is
     * disabled, not enabled.
     */
    private boolean checkPowerOffCondition() {
        if (context == null) {
            Logger.info(TAG, "定时开关机 context 为空");
            return false;
        }
        if (!SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
            Logger.info(TAG, "定时开关机 未绑定");
            return false;
        }
        if (SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount() == null) {
            Logger.info(TAG, "定时开关机 账户数据为空");
            return false;
        }
        if (SystemProperties.getBoolean("persist.sys.power_on_off", false)) {
            Logger.info(TAG, "定时开关机功能已被禁用");
            return false;
        }
        return true;
    }


    @Override
    public void handlePowerAlarm(){
        RxUtils.runOnMain(new Runnable(){
            public void run(){
                synchronized (PowerOffServiceImpl.this) {

                    Logger.info(TAG, "handlePowerAlarm");
                    if (context == null) {
                        Logger.warning(TAG, "context null");
                        return;
                    }
                    if (isOldVersion()) {
                        Logger.warning(TAG, "handlePowerAlarm ; isOldVersion");
                        new OldPowerOffServiceImpl().shutDown(context);
                        return;
                    }

                    // Each rejection path reschedules, because the alarm that just fired is spent
                    // and nothing else re-arms the next one.
                    if (!checkValid()) {
                        Logger.warning(TAG, "距离设置的定时关机时间过长，不执行关机");
                        // 重新设置下一次的开关机
                        setPowerOnOff();
                        return;
                    }
                    if (BatteryHelper.getInstance(getContext()).isPluggedIn()) {
                        Logger.warning(TAG, "isPluggedIn not shutdown");
                        // 重新设置下一次的开关机
                        setPowerOnOff();
                        return;
                    }
                    if (MigrateManager.isMigrating(getContext())) {
                        Logger.warning(TAG, "is migrating");
                        // 重新设置下一次的开关机
                        setPowerOnOff();
                        return;
                    }

                    // No shutdown happens here; it is left to whichever subscriber handles this
                    // event, and nothing here re-arms the next alarm.
                    EventBus.getDefault().post(new InitServiceEvent(1));

                }
            }
        });

    }


    @Override
    public void shutDown(){
        Logger.info(TAG, "shutDown");
        if (isOldVersion()) {
            setOldVersionPowerOff();
        }
    }

    /**
     * 检查当前时间与设置的定时关机时间是否相差过长，返回true表示关机时间合法
     */
    private boolean checkValid() {
        // Copied once so that every check below reads the same value even if setNextAlarm replaces
        // the field meanwhile.
        String nextPowerOffTime = this.nextPowerOffTime;
        if (TextUtils.isEmpty(nextPowerOffTime)) {
            Logger.error(TAG, "定时关机时间为空");
            return false;
        }
        if (PowerOffUtil.isTimeLegal(nextPowerOffTime) == null) {

            Logger.error(TAG, "定时关机时间不合法");
            return false;
        }
        int hour = PowerOffUtil.getHour(nextPowerOffTime);
        int minute = PowerOffUtil.getMinute(nextPowerOffTime);
        int second = PowerOffUtil.getSecond(nextPowerOffTime);

        if (hour == -1 | minute == -1 | second == -1) {
            Logger.error(TAG, "定时关机时间不合法");
            return false;
        }
        long currentTimeInMillis = System.currentTimeMillis();
        // The stored time is placed on today's date. For example, with the stored time "22:00:00",
        // an alarm firing at 22:01:30 gives an interval of 90000 ms and passes, while one firing
        // at 21:50:00 gives -600000 ms and fails.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimeInMillis);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        long powerOffTime =  c.getTimeInMillis();

        long interval = currentTimeInMillis - powerOffTime;
        // 关机时间与当前时间的差值最大2分钟
        if (Math.abs(interval) > 2 * 60 * 1000) {
            Logger.info(TAG, "设置的关机时间与当前时间的差值：" + interval);
            return false;
        }
        return true;
    }

    /**
     * 失败重试
     */
    private Observable<Long> retryUpload(Observable<? extends Throwable> observable) {
        // Zipping with range(1, 3) pairs each error with a count from 1 to 3, so at most three
        // resubscriptions are made. Each one waits 5 to the power of the count, in seconds.
        return observable
                .zipWith(Observable.range(1, 3), (throwable, i) -> {
                    Logger.info(TAG, "retryUpload：" + i + " ; " + throwable);
                    return i;
                })
                .flatMap(retryCount -> Observable.timer((long) Math.pow(5, retryCount), TimeUnit.SECONDS));  // 尝试5s,25s,125s三次
    }

    /**
     * Registered in init. A broadcast received before the context is set would just log and return
     * inside setPowerOnOff.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(TAG, "onReceive");
            setPowerOnOff();
        }
    };

}
