/*
 * Decides whether sleep mode should be active and keeps its alarms and pre-notice in step.
 * syncSleepMode fetches settings from the server, and updateSleepMode keeps only the switched-on
 * rows in the local table and saves their sorted start/end moments to shared storage.
 * checkModeRunCondition later reads those moments to arm the next mode alarm and notice alarm,
 * then judges the stored rows. When isOldVersion is true, a path driven by the watch account's
 * off/on times replaces the table logic, and a module switch listener re-runs the mode check when
 * module 2757 changes.
 */
package com.brirevan.initservice.other.mode.service.sleep;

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
import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.PowerUtil;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.IntegerChecks;
import com.brirevan.i3launcher.ModuleSwitchManager;
import com.brirevan.i3launcher.ModuleSwitchListener;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FeatureSwitch2;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import com.brirevan.initservice.R;
import com.brirevan.initservice.net.watch.proxy.SleepModeHttpServiceProxy;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.BaseModeServicePresenter;
import com.brirevan.initservice.other.mode.service.sleep.bean.DBSleepMode;
import com.brirevan.initservice.other.mode.service.sleep.bean.SleepRequest;
import com.brirevan.initservice.other.mode.utils.ModeUtils;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SleepModeServicePresenter extends
    BaseModeServicePresenter<ISleepModeServiceView>
    implements ModuleSwitchListener, ISleepModeServicePresenter {

  // 定义下次待执行时间是否为第二天时间
  private boolean isNextDate;
  /**
   * Like isNextDate, it is set to true before its lookup and cleared only when a moment later
   * today is found, so it tells the alarm call whether the chosen time is tomorrow.
   */
  private boolean isNextNotifyDate;

  private final SleepModeHttpServiceProxy httpServiceProxy;
  private final DatabaseDao<DBSleepMode> sleepModeRxDao;


  public SleepModeServicePresenter(Context context, ISleepModeServiceView modeView) {
    super(context, modeView);

    httpServiceProxy = new SleepModeHttpServiceProxy(context);
    // Local table of the switched-on sleep settings; updateSleepMode rewrites it, and the run and
    // notice checks read it.
    sleepModeRxDao = new DatabaseDao<>(getContext(), DBSleepMode.class,
        "i3launcher.db");

    // Listens only for module 2757, the same switch that checkModeRunCondition requires to be
    // open.
    SingletonRegistry.get(ModuleSwitchManager.class)
        .registerModules(new int[]{2757}, this);
  }

  /**
   * 检查该模式是否符合运行的条件
   *
   * @return true 符合运行条件；否则不符合条件
   */
  @Override
  public boolean checkModeRunCondition() {
    // 优先检查是否绑定
    if (!WatchUtil.isBound()) {
      Logger.info(TAG, "睡眠模式 未绑定");
      // An unbound watch cancels all three sleep alarms and any pending notice before the check
      // refuses.
      cancelSleepMode(getContext());
      return false;
    }
    DbWatchAccount watchAccount = SingletonRegistry.get(WatchAccountService.class)
        .getLocalWatchAccount();
    if (watchAccount == null) {
      Logger.debug(TAG, "checkModeRunCondition db account is null");
      // Without a local account the current state is kept: it reports true only if sleep mode is
      // already active, and no alarm is cancelled.
      return ModeManager.getInstance().getCurrentMode() == Mode.SLEEP_MODE;
    }
    // 全网开关判断是否开启了 睡眠模式
    if (!FeatureSwitch2.isModuleSwitchOpen(getContext(), 2757, false)) {
      Logger.info(TAG, "睡眠模式 2757开关未打开");
      cancelSleepMode(getContext());
      return false;
    }
    // Reached on every check that gets this far, so a notice still showing is removed whenever the
    // mode is re-evaluated.
    cancel5MinuteBeforeNotification(getContext());
    if (isOldVersion()) {
      Logger.info(TAG, "睡眠模式 使用旧版睡眠模式逻辑");
      return oldVersionSetAlarm(watchAccount);
    }
    // 如果在设置的禁用模式时段内
    setNextAlarm(); // 更新定时器
    // setNextAlarm runs first, so the alarms are re-armed from the saved moments even when the
    // answer is false; the answer itself comes from the stored rows, not from the moments.
    return SleepModeUtil.isRunSleepMode(sleepModeRxDao.queryForAll());
  }

  @Override
  public void handleTopRun(boolean topActivity) {
    // 禁用服务
    Logger.info(TAG, "睡眠模式禁用状态 : " + topActivity);
    // The persist. prefix keeps the value across reboots; the property, the whitelist update and
    // the broadcast below all carry the same on/off value.
    SystemProperties.setBoolean("persist.sys.sleepmodestatus", topActivity);
    cancel5MinuteBeforeNotification(getContext());
    updateModeWhiteList(getContext(), Mode.SLEEP_MODE, topActivity);
    // 发送睡眠模式启停的广播
    Intent intent = new Intent("com.brirevan.i3launcher.action.SLEEP_MODE_CHANGE");
    intent.putExtra("com.brirevan.i3launcher.extra.SLEEP_MODE_STATE_EXTRA", topActivity);
    // Lets manifest-registered receivers in background apps get this implicit broadcast too.
    intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
    getContext().sendBroadcast(intent);
  }

  /**
   * 检查当前是否已处于禁用模式中
   * 如果不在，则提前5分钟发送睡眠模式通知
   */
  @Override
  public void checkClassNotify() {
    // All guards and the posting run inside the main-thread task; each failing guard only logs and
    // returns.
    RxUtils.runOnMain(() -> {
      if (ModeManager.getInstance().getCurrentMode() != Mode.NORMAL) {
        Logger.info(TAG, "当前已处于禁用状态，不发送通知");
        return;
      }
      if (!ModeUtils.needNotification(getContext(), 1)) {
        Logger.info(TAG, "handleNotifyAlarm ; 全网开关不支持");
        return;
      }
      if (!PowerUtil.isScreenOn(getContext())) {
        Logger.info(TAG, "handleNotifyAlarm ; 不在亮屏");
        return;
      }
      // The table is queried even on the old path, because the query runs first; either
      // SleepModeUtil.isBefore5minuteRun accepting the stored rows or isOldVersion being true lets
      // the notice through.
      if (SleepModeUtil.isBefore5minuteRun(sleepModeRxDao.queryForAll()) || isOldVersion()) {
        Logger.info(TAG, "提前5分钟进入睡眠模式通知");
        long now = System.currentTimeMillis();
        Bitmap largeIcon = BitmapFactory
            .decodeResource(getContext().getResources(), R.drawable.ic_notification_sleepmode);
        NotificationUtils.createNotificationChannel(getContext());
        // From Android 8 on, a notification shows only if channel 1024 exists when it is posted,
        // so the channel setup call must stay before notify.
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(getContext(), "1024");
        NotificationManager manager = (NotificationManager) getContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        String message = getContext().getString(R.string.before_5minute_notify_sleep);
        builder.setLargeIcon(largeIcon)
            .setSmallIcon(R.drawable.ic_notification_sleepmode)
            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
            .setWhen(now)
            .setAutoCancel(true)
            .setTicker(getContext().getString(R.string.init_wx_notice))
            .setContentTitle(getContext().getString(R.string.init_wx_notice))
            .setContentText(message);
        Notification notification = builder.build();
        // Sound and defaults are set again on the built object, so the device's current
        // notification ringtone is used whatever the builder stored.
        notification.sound = RingtoneManager
            .getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION);
        notification.defaults =
            Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        if (manager != null) {
          // The fixed NOTIFY_ID makes a new notice replace an earlier one, and lets
          // cancel5MinuteBeforeNotification remove it by the same id.
          manager.notify(NOTIFY_ID, notification);
        }
      }
    });
  }

  @Override
  public void syncSleepMode(String watchId) {
    if (watchId == null) {
      Logger.warning(TAG, "syncSleepMode ; watchId is null");
      return;
    }
    // retryUpload from the base presenter controls resubscription after failures; the work is
    // subscribed on the io scheduler, and no observeOn follows, so the callbacks are not moved to
    // the main thread here.
    httpServiceProxy.getSleepMode(new SleepRequest(watchId)).retryWhen(this::retryUpload)
        .subscribeOn(Schedulers.io())
        .subscribe(new Subscriber<List<DBSleepMode>>() {

          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            getModeView().syncSleepModeError(e);
          }

          @Override
          public void onNext(List<DBSleepMode> modes) {
            getModeView().syncSleepModeSuccess(modes);
          }
        });
  }

  @Override
  public void updateSleepMode(List<DBSleepMode> modes) {
    // 在保存数据之前，先取消之前的闹钟
    SystemAlarm.cancelSleepModeAlarm(getContext());
    SystemAlarm.cancelSleepModeOffAlarm(getContext());
    SystemAlarm.cancelSleepModeNotifyAlarm(getContext());
    // 遍历数据，只保存开启的睡眠模式设置
    List<DBSleepMode> openModes = new ArrayList<>();
    if (modes != null) {
      for (DBSleepMode mode : modes) {
        // Null entries and rows whose switch status SwitchUtil does not count as open are dropped,
        // so the table holds only active settings.
        if (mode != null && SwitchUtil.isOpenSwitch(mode.getSwitchStatus())) {
          openModes.add(mode);
        }
      }
    }
    Logger.info(TAG, "保存已开启的睡眠模式设置 ： " + JSONUtil.toJSON(openModes));
    // 保存到数据库
    sleepModeRxDao.clearTableData();
    if (openModes.size() > 0) {
      sleepModeRxDao.insertForBatch(openModes);
    }
    // 生成禁用模式和解禁模式的闹钟
    List<String> moments = generateSleepModeMoment(openModes);
    // The moments are saved even when empty, as a JSON array, which the lookups then treat as
    // having no moments, and they return null.
    InitSharedTool.saveSleepMoment(getContext(), JSONUtil.toJSON(moments));
    getModeView().updateSleepModeSuccess();
  }

  /**
   * 取消5分钟前通知
   */
  private void cancel5MinuteBeforeNotification(Context context) {
    NotificationManager manager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    manager.cancel(SleepModeServicePresenter.NOTIFY_ID);
  }
  /**
   * 旧版睡眠模式设置闹钟/检查是否在睡眠模式内
   */
  private boolean oldVersionSetAlarm(DbWatchAccount watchAccount) {
    // 全网开关判断是否开启了 睡眠模式
    if (!IntegerChecks.isNullOrZero(FeatureSwitch2
        .getFeatureSwitch(getContext(), "com.brirevan.nightdisabled", false).getSwitchStatus())) {
      // Unless IntegerChecks.isNullOrZero accepts the feature switch status, every alarm and the
      // notice are cancelled, and this path reports the mode as not running.
      Logger.info(TAG, "睡眠模式 功能开关未打开");
      cancelSleepMode(getContext());
      return false;
    }
    // 如果在设置的禁用模式时段内
    boolean isInSleepModeTime = SleepModeUtil
        .checkIsInSleepModeTime(watchAccount.getOffTime(), watchAccount.getOnTime());
    // The account's off time arms the mode-on alarm and its on time arms the mode-off alarm,
    // whatever the in-window result was.
    SleepModeUtil.setSleepModeOn(getContext(), watchAccount.getOffTime());
    SleepModeUtil.setSleepModeOff(getContext(), watchAccount.getOnTime());
    Logger.info(TAG,
        "旧版睡眠模式时间节点： {" + watchAccount.getOffTime()
            + "," + watchAccount.getOnTime()
            + "} ; 是否在禁用时间段 = " + isInSleepModeTime
    );
    return isInSleepModeTime;
  }

  /**
   * 取消闹钟，同时更新一下睡眠模式的状态
   */
  private void cancelSleepMode(Context context) {
    Logger.info(TAG, "cancelSleepMode");
    SystemAlarm.cancelSleepModeAlarm(context);
    SystemAlarm.cancelSleepModeOffAlarm(context);
    SystemAlarm.cancelSleepModeNotifyAlarm(context);
    cancel5MinuteBeforeNotification(getContext());
  }

  /**
   * 获取下一个需要定时通知的睡眠模式时间节点
   */
  private String[] getNextNotifyTime() {
    String mAlarms = InitSharedTool.getSleepMoment(getContext(), null);
    List<String> mAlarmList = (List<String>) JSONUtil
        .toCollection(mAlarms, List.class, String.class);
    // The saved moments are used only if they parse to a non-empty list; otherwise there is no
    // next notice time and null is returned.
    if ((mAlarmList != null) && (mAlarmList.size() > 0)) {
      // 读取时间点，判断新方案，需要按不同日期来更新闹钟
      Calendar calendar = Calendar.getInstance();
      int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
      int nowMinute = calendar.get(Calendar.MINUTE);
      int nowSecond = calendar.get(Calendar.SECOND);
      int size = mAlarmList.size();
      try {
        // 只检查偶数位置的禁用时间
        for (int i = 0; i < size; i += 2) {
          // Entries for which isTimeLegal returns null are skipped; the first entry strictly later
          // than now in list order wins, so the result depends on the list being sorted.
          String[] timeStr = SleepModeUtil.isTimeLegal(mAlarmList.get(i));
          if (timeStr == null) {
            continue;
          }
          int hour = SleepModeUtil.getHour(timeStr);
          int min = SleepModeUtil.getMinute(timeStr);
          int sec = SleepModeUtil.getSecond(timeStr);
          // Compares hour, then minute, then second; && binds tighter than ||, so the last clause
          // reads (same hour and minute) && later second, and a moment equal to now does not
          // count. For example, at 21:59:30 the entry 22:00:00 matches on the hour.
          if ((hour > nowHour) || ((hour == nowHour) && (min > nowMinute)) || (
              (hour == nowHour) && (min == nowMinute)) && (sec > nowSecond)) {
            isNextNotifyDate = false;
            return timeStr;
          }
        }
      } catch (Exception e) {
        // A parse failure inside the loop is logged and falls through to the first-entry fallback
        // below.
        Logger.error(TAG, "getNextNotifyTime", e);
      }
      // 如果没有找到下次通知时间，则为第二天的第一个时间点
      String alarm = mAlarmList.get(0);
      String[] timeStr = null;
      if (!TextUtils.isEmpty(alarm)) {
        timeStr = alarm.split(":");
      }
      if ((timeStr != null) && (timeStr.length > 2)) {
        return timeStr;
      }
    }
    return null;
  }

  /**
   * 获取下一个睡眠模式定时时间节点
   */
  private String[] getNextAlarmTime() {
    String mAlarms = InitSharedTool.getSleepMoment(getContext(), null);
    Logger.info(TAG, "睡眠模式时间节点：" + mAlarms);
    List<String> mAlarmList = (List<String>) JSONUtil
        .toCollection(mAlarms, List.class, String.class);
    if ((mAlarmList != null) && (mAlarmList.size() > 0)) {
      // 读取时间点，判断新方案，需要按不同日期来更新闹钟
      Calendar calendar = Calendar.getInstance();
      int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
      int nowMinute = calendar.get(Calendar.MINUTE);
      int nowSecond = calendar.get(Calendar.SECOND);
      try {
        // Unlike the notice lookup, this one considers every entry, start and end moments alike,
        // so the next alarm fires at whichever change comes first.
        for (String alarm : mAlarmList) {
          String[] timeStr = SleepModeUtil.isTimeLegal(alarm);
          if (timeStr == null) {
            continue;
          }
          int hour = SleepModeUtil.getHour(timeStr);
          int min = SleepModeUtil.getMinute(timeStr);
          int sec = SleepModeUtil.getSecond(timeStr);
          if ((hour > nowHour) || ((hour == nowHour) && (min > nowMinute)) || (
              (hour == nowHour) && (min == nowMinute)) && (sec > nowSecond)) {
            isNextDate = false;
            return timeStr;
          }
        }
      } catch (Exception e) {
        Logger.error(TAG, "getNextAlarmTime", e);
      }
      // 如果没有找到下次定时时间，则为第二天的第一个时间点
      String alarm = mAlarmList.get(0);
      String[] timeStr = null;
      if (!TextUtils.isEmpty(alarm)) {
        timeStr = alarm.split(":");
      }
      // The fallback is the first entry, split without isTimeLegal and accepted only with at least
      // three parts; isNextDate stays true, so it is armed for tomorrow. For example, with moments
      // 07:00:00 and 22:00:00, a check at 23:00 arms 07:00:00 for the next day.
      if ((timeStr != null) && (timeStr.length > 2)) {
        return timeStr;
      }
    }
    return null;
  }

  @Override
  public boolean isOldVersion() {
    // True only when a context exists and module switch 2898, read with default true, is reported
    // closed; with a null context the answer is false.
    if (getContext() != null
        && !FeatureSwitch2.isModuleSwitchOpen(getContext(), 2898, true)) {
      Logger.info(TAG, "support new shutdown and sleep mode moduleSwitch false");
      return true;
    }
    return false;
  }

  /**
   * 生成从0开始计数,偶数为禁用时间，奇数为解禁时间
   */
  private List<String> generateSleepModeMoment(List<DBSleepMode> sleepModes) {
    // 生成禁用模式和解禁模式的闹钟
    List<String> moments = new ArrayList<>();
    if (sleepModes == null) {
      return moments;
    }
    // Every given mode is used here; updateSleepMode passes only the open ones.
    for (DBSleepMode sleepMode : sleepModes) {
      // The start and end of each setting are added without duplicates, so two settings that share
      // a boundary yield one alarm moment.
      unRepeatAdd(moments, sleepMode.getStartTime());
      unRepeatAdd(moments, sleepMode.getEndTime());
    }
    // Case-insensitive string order matches clock order only for zero-padded times; for example,
    // 07:30:00 sorts before 22:00:00, while 7:30:00 would sort after it.
    Collections.sort(moments, String::compareToIgnoreCase);
    return moments;
  }


  /**
   * 检查就是否已经有添加同一条闹钟，有就返回
   */
  private <T> void unRepeatAdd(List<T> list, T value) {
    if (list.contains(value)) {
      return;
    }
    list.add(value);
  }

  /**
   * Arms two alarms from the saved moments: the next mode alarm from any entry, and the next
   * notice alarm from even-indexed entries. Each date flag is reset to true right before its
   * lookup, and the lookup clears it when the time is still ahead today; resetting after the
   * lookup would arm every alarm for tomorrow.
   */
  private void setNextAlarm() {
    try {
      // 首先获取下次的睡眠模式定时时间
      isNextDate = true;
      String[] alarmTime = getNextAlarmTime();
      if (alarmTime != null) {
        SystemAlarm.setSleepModeAlarm(getContext(),
            SleepModeUtil.getHour(alarmTime),
            SleepModeUtil.getMinute(alarmTime),
            SleepModeUtil.getSecond(alarmTime),
            isNextDate);
      } else {
        Logger.warning(TAG, "睡眠模式定时时间为空");
      }

      // 然后获取下次的通知时间
      isNextNotifyDate = true;
      String[] alarmNotifyTime = getNextNotifyTime();
      if (alarmNotifyTime != null) {
        SystemAlarm.setSleepNotifyAlarm(getContext(),
            SleepModeUtil.getHour(alarmNotifyTime),
            SleepModeUtil.getMinute(alarmNotifyTime),
            SleepModeUtil.getSecond(alarmNotifyTime),
            isNextNotifyDate);
      } else {
        Logger.warning(TAG, "睡眠模式定时时间为空");
      }
    } catch (Exception ex) {
      // One shared catch, so an exception while arming the mode alarm also skips the notice alarm.
      Logger.error(TAG, "setNextAlarm", ex);
    }
  }

  @Override
  public String initTAG() {
    return "[slp]SleepModeServicePresenter";
  }

  @Override
  public void onModuleSwitchChanged(DbModuleSwitch moduleSwitch) {
    // Null events are ignored; only module 2757 triggers a mode re-check, with 24 passed as
    // ModeManager's first argument.
    if (moduleSwitch == null) {
      return;
    }
    int module = moduleSwitch.getModule();
    if (module == 2757) {
      Logger.info(TAG, "onModuleSwitchChanged ; " + moduleSwitch.getDisplay());
      ModeManager.getInstance().checkMode(24, Mode.SLEEP_MODE);
    }
  }

}
