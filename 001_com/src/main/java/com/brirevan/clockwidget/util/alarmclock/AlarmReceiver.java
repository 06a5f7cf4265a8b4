/*
 * Maps four ring broadcasts onto two outcomes in two steps: first the action string becomes a
 * numeric code, then the code decides whether the clock is marked on or off.
 */
package com.brirevan.clockwidget.util.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.ClockStateManager;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ToggleValue;

/**
 * Turns alarm and workplan ring broadcasts into the clock-on state and a ToggleValue event. Other
 * actions, including com.brirevan.soft.version, change nothing.
 */
public class AlarmReceiver extends BroadcastReceiver {
  private static final String TAG = "AlarmReceiver";

  // 闹钟开启广播
  private static final String ACTION_ALARM_VIEW_SHOWING =
      "com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING";


  // 软件版本更新广播,不需要处理
  private static final String ACTION_SOFT_VERSION = "com.brirevan.soft.version";

  /**
   * 课表闹铃开始广播
   */
  private static final String ACTION_WORKPLAN_RING_START = "com.brirevan.workplan.ring.start";

  /**
   * 课表闹铃结束广播
   */
  private static final String ACTION_WORKPLAN_RING_STOP = "com.brirevan.workplan.ring.stop";

  /**
   * 闹钟停止广播
   */
  public static final String ACTION_ALARM_STOP = "com.brirevan.alarmclock.action.ALARM_STOP";

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Logger.info(TAG, "intent action = " + action);

    // This guard also keeps a null action out of the String switch below, which would throw
    // NullPointerException on null.
    if (TextUtils.isEmpty(action)) {
      return;
    }

    // Codes 0 and 1 mean a ring started, and 2 and 3 mean a ring stopped. -1 stays for any
    // unlisted action and reaches the default branch of the second switch, changing nothing.
    int msg = -1;
    switch (action) {

      // 闹钟开始响铃
      case ACTION_ALARM_VIEW_SHOWING:
        msg = 0;
        break;

      // 闹钟停止广播
      case ACTION_ALARM_STOP:
        msg = 2;
        break;

      // 工作计划响铃开启
      case ACTION_WORKPLAN_RING_START:
        msg = 1;
        break;

      // 工作计划响铃结束
      case ACTION_WORKPLAN_RING_STOP:
        msg = 3;
        break;
      default:
        break;
    }

    switch (msg) {
      // 闹钟广播接收者接收到广播:闹钟开始,课表开始
      case 0:
      case 1:
        Logger.info(TAG, "onReceive 闹钟/作息计划 开启");
        // The state is stored before the event is posted, and both calls use the same boolean, so
        // the manager and the ToggleValue(1, ...) event carry the same on or off value.
        ClockStateManager.getInstance(context).setClockOn(true);
        EventBus.getDefault().post(new ToggleValue(1, true));
        break;

      // 闹钟广播接收者接收到广播:闹钟结束,课表结束
      case 2:
      case 3:
        Logger.info(TAG, "onReceive 闹钟/作息计划 关闭");
        ClockStateManager.getInstance(context).setClockOn(false);
        EventBus.getDefault().post(new ToggleValue(1, false));
        break;
      default:
        break;
    }
  }

}
