/*
 * Schedules and cancels the watch's daily power-off alarm and automatic power-on time from the
 * local watch account's off and on times, and decides whether a fired power-off should go ahead.
 * setPowerOnOff is the entry point. It cancels both when there is no account, after reset, when
 * the persist.sys.power_on_off property is true, or when the off-time switch is closed, and
 * otherwise schedules both. shutDown is meant for when the power-off alarm fires: it re-checks the
 * time window and the charger, then either posts a shutdown event or reschedules through
 * setPowerOnOff. The static isReset flag is shared by every instance.
 */
package com.brirevan.initservice.serve.impl.poweroff.old;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationUtils;
import rx.Observable;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.initservice.R;
import com.brirevan.initservice.event.InitServiceEvent;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Calendar;

public class OldPowerOffServiceImpl implements IOldPowerService {

  private static final String TAG = "PowerServiceImpl";
  private static final String actionPowerOn = "com.gdbbk.dw.alarmtimerswitchdemo.poweron.ACTION";
  /**
   * Alarm type used only when cancelling the power-on time; setPowerOn does not pass it.
   */
  private static final int RTC_POWER_ON_WAKEUP = 5;
  /**
   * Static, so reset affects every instance; nothing in this class sets it back to false, so after
   * reset setPowerOnOff only cancels for the rest of the process.
   */
  private static boolean isReset = false;

  /**
   * Cancels both schedules now and, through isReset, makes every later setPowerOnOff call cancel
   * instead of schedule.
   */
  public static void reset(Context context) {
    isReset = true;
    cancelPowerOff(context);
    cancelPowerOn(context);
  }

  @Override
  public void setPowerOnOff(Context context) {
    DbWatchAccount watchAccount = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
    if (watchAccount == null || isReset) {
      Logger.warning(TAG, "account is null. isReset=" + isReset);
      cancelPowerOff(context);
      cancelPowerOn(context);
      return;
    }
    // A true value disables scheduling entirely; a missing property reads as false.
    boolean isReleaseLocked = SystemProperties.getBoolean("persist.sys.power_on_off", false);
    if (isReleaseLocked) {
      Logger.info(TAG, "定时开关机功能已被禁用");
      cancelPowerOn(context);
      cancelPowerOff(context);
      return;
    }
    String info = "设置旧版开关机 : " + watchAccount.getOffTime() + " : " + watchAccount.getOnTime();
    // The on-time is scheduled under the same off-time switch, so closing that switch cancels
    // both.
    if (SwitchUtil.isOpenSwitch(watchAccount.getOffTimeSwitch())) {
      Logger.info(TAG, info);
      // The notification is shown only when this property is true; the fixed id makes repeated
      // calls replace the same notification.
      if (SystemPropertyHelper.getBoolean("persist.sys.poweroff.showinfo", false)) {
        buildTextNotification(context, info, 138688);
      }
      // Each helper validates its own string, so a bad off-time does not stop the on-time from
      // being set.
      setPowerOff(context, watchAccount.getOffTime());
      setPowerOn(context, watchAccount.getOnTime());
    } else {
      Logger.info(TAG, "取消开关机设置");
      cancelPowerOn(context);
      cancelPowerOff(context);
    }
  }


  // 调试代码
  private void buildTextNotification(Context context, String text, int id) {
    long when = System.currentTimeMillis();
    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_official_news_small);
    NotificationUtils.createNotificationChannel(context);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1024");
    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    builder.setLargeIcon(largeIcon)
        .setSmallIcon(R.drawable.ic_push_official_news_small)
        .setWhen(when)
        .setAutoCancel(true)
        .setTicker(context.getString(R.string.init_wx_notice))
        .setContentTitle(context.getString(R.string.init_wx_notice))
        .setContentText(text);
    final Notification notification = builder.build();
    notification.sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
    notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
    if (nm != null) {
      nm.notify(id, notification);
    }
  }

  @Override
  public void shutDown(Context context) {
    // checkValid may already have rescheduled through setPowerOnOff before it returns false.
    boolean isValid = checkValid(context);
    if (!isValid) {
      Logger.warning(TAG, "距离设置的定时关机时间过长，不执行关机");
      return;
    }

    // While charging, the device stays on; calling setPowerOnOff moves the alarm to the next day,
    // because at 22:00 an off-time of "22:00" is not later than the current minute.
    if (BatteryHelper.getInstance(context).isPluggedIn()) {
      Logger.warning(TAG, "isPluggedIn not shutdown");
      setPowerOnOff(context);
      return;
    }
    // The shutdown itself is left to whatever handles this event on the default EventBus.
    EventBus.getDefault().post(new InitServiceEvent(1));
  }

  private void setPowerOff(final Context context, final String time) {
    if (TextUtils.isEmpty(time)) {
      Logger.error(TAG, "定时关机时间为空");
      return;
    }
    // Only the first two parts are read, so "22:30:15" is treated as 22:30; a non-numeric part
    // makes parseInt throw.
    final String[] arg = time.split(":");
    if (arg.length < 2) {
      Logger.error(TAG, "定时关机时间不合法");
      return;
    }
    RxUtils.runOnMain(new Runnable() {
      @Override
      public void run() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int fireHour = Integer.parseInt(arg[0]);
        int fireMinute = Integer.parseInt(arg[1]);
        // The alarm goes to tomorrow unless the off-time is strictly later than the current
        // minute: at 21:10, "22:00" fires today, while "21:10" or "08:00" fires tomorrow.
        boolean isTomorrow = (fireHour > hour) || (fireHour == hour && fireMinute > minute) ? false : true;
        Logger.debug(TAG, "设置定时关机 : " + time);
        // This is the same PendingIntent that cancelPowerOff uses, so a new alarm replaces the
        // previous one.
        SystemAlarm.setExactAlarm(context, getPowerOffIntent(context),
            SystemAlarm.getTimeInMillis(fireHour, fireMinute, isTomorrow));
      }
    });
  }

  private void setPowerOn(final Context context, final String time) {
    if (TextUtils.isEmpty(time)) {
      Logger.error(TAG, "定时开机时间为空");
      return;
    }
    final String[] arg = time.split(":");
    if (arg.length < 2) {
      Logger.error(TAG, "定时开机时间不合法");
      return;
    }
    // The calculation runs on an IO thread; a parse failure thrown inside doOnNext reaches
    // RxUtils.logError instead of the caller.
    Observable.just("setPowerOn").subscribeOn(Schedulers.io()).doOnNext(
        new Action1<String>() {
          @Override
          public void call(String s) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int fireHour = Integer.parseInt(arg[0]);
            int fireMinute = Integer.parseInt(arg[1]);
            // Same today-or-tomorrow rule as setPowerOff.
            boolean isTomorrow = (fireHour > hour) || (fireHour == hour && fireMinute > minute) ? false : true;
            Logger.debug(TAG, "设置定时开机 : " + (isTomorrow ? "次日" : "") + time);

            SystemAlarm.setAutoPowerOn(context, SystemAlarm.getTimeInMillis(fireHour, fireMinute, isTomorrow));
          }
        }).subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
  }

  private static void cancelPowerOff(Context context) {
    SystemAlarm.cancelAlarm(context, getPowerOffIntent(context));
  }

  private static void cancelPowerOn(Context context) {
    Logger.debug(TAG, "cancelPowerOn");
    SystemAlarm.cancelPowerOnAlarm(context, RTC_POWER_ON_WAKEUP);
  }

  private static PendingIntent getPowerOffIntent(Context context) {
    // A fixed action and request code 6 make every call match the same PendingIntent, which lets
    // cancelPowerOff find the alarm that setPowerOff set.
    return PendingIntent.getBroadcast(context, 6, new Intent("com.brirevan.initservice.action.POWER_OFF"),
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private static PendingIntent getPowerOnIntent(Context context) {
    return PendingIntent.getBroadcast(context, 0, new Intent(actionPowerOn), PendingIntent.FLAG_ONE_SHOT);
  }


  /**
   * 距离定时关机时间，超过2分钟就不执行关机
   */
  private boolean checkValid(Context context) {
    DbWatchAccount watchAccount =
            SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
    // With no account the shutdown is refused and nothing is rescheduled.
    if (watchAccount == null) return false;
    String offTime = watchAccount.getOffTime();
    if (TextUtils.isEmpty(offTime)) {
      Logger.error(TAG, "定时关机时间为空");
      return false;
    }
    final String[] arg = offTime.split(":");
    if (arg.length < 2) {
      Logger.error(TAG, "定时关机时间不合法");
      return false;
    }
    int hour, minute;
    hour = Integer.parseInt(arg[0]);
    minute = Integer.parseInt(arg[1]);

    long curTimeMillis = System.currentTimeMillis();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(curTimeMillis);
    // The off-time is anchored to today's date; for example, with an off-time of 22:00, at
    // 22:01:30 the difference is about 90,000 ms, which is within 120,000, so shutdown proceeds,
    // while at 22:05 it is 300,000 ms and shutdown is refused.
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.SECOND, 0);
    long offTimeMillis = calendar.getTimeInMillis();
    long diffMillis = curTimeMillis - offTimeMillis;
    if (Math.abs(diffMillis) > 1000 * 60 * 2) {
      Logger.info(TAG, "设置的关机时间与当前时间的差值：" + diffMillis);
      // Rescheduling here re-arms the alarm for the next off-time, so a firing that arrives too
      // early or too late is not simply dropped.
      setPowerOnOff(context);
      return false;
    }
    return true;
  }


}
