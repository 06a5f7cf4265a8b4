/*
 * Runs the continuous-use reminder. While the screen is on, an alarm fires once per remind
 * duration in minutes, and each firing posts a reminder event unless the watch is in a state where
 * it should stay quiet. A static receiver registered by the constructor arms the alarm on screen
 * on and cancels it on screen off, so the count starts again after the screen turns off. Server
 * config changes arrive through onRemindConfigChanged, and the alarm handler calls
 * scheduleNextRemind.
 */
package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.text.TextUtils;

import com.brirevan.api.antiaddiction.bean.AntiAddEvent;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：连续使用提醒，亮屏时设置提醒闹钟，灭屏时取消
 */

public class ContinuousUseRemindService {
    private final Context context;
    private static final String TAG = "[ANTI_ADD]ContinuousUseRemindServe";
    public static final String UNLOCK_ATTACH_KEY = "sys.unlock.attach";
    /**
     * Maps a package to a class-name fragment. An empty fragment covers every activity of that
     * package; otherwise the top activity's class name must contain the fragment, so the launcher
     * counts only while its top activity class contains LoopPictureActivity.
     */
    public static final Map<String, String> whitePackages = new HashMap<>();

    static {
        whitePackages.put("android", "");
        whitePackages.put("com.brirevan.selftest", "");
        whitePackages.put("com.qualcomm.qti.modemtestmode", "");
        whitePackages.put("com.brirevan.validationtest", "");
        whitePackages.put("com.brirevan.mmitest", "");
        whitePackages.put("com.qualcomm.qti.qmmi", "");
        whitePackages.put("com.qualcomm.qti.networksetting", "");
        whitePackages.put("com.qualcomm.qti.autoregistration", "");
        whitePackages.put("com.qualcomm.qti.settings.ctsintenthandler", "");
        whitePackages.put("com.qualcomm.qcrilmsgtunnel", "");
        whitePackages.put("com.qualcomm.qti.simsettings", "");
        whitePackages.put("com.qualcomm.qti.contextualmode", "");
        whitePackages.put("com.qualcomm.qti.ims", "");
        whitePackages.put("com.qualcomm.qti.lpa", "");
        whitePackages.put("com.qualcomm.qti.poweroffalarm", "");
        whitePackages.put("com.qualcomm.timeservice", "");
        whitePackages.put("com.brirevan.i3launcher", "LoopPictureActivity");
        whitePackages.put("com.brirevan.migration", "");
    }

    /**
     * Being static, this receiver reads settings from the context it is given, not from an
     * instance.
     */
    private static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handling is handed to RxUtils.runOnMain.
            RxUtils.runOnMain( () -> {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    scheduleRemind(context);
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    AntiAddictionAlarms.cancelAntiAddictionRemindAlarm(context);
                }
            });
        }
    };

    public ContinuousUseRemindService(Context context) {
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * Does nothing when neither the switch nor the duration changed. Otherwise the alarm is armed
     * only if the screen is on; with the screen off, the next screen-on broadcast arms it.
     */
    public void onRemindConfigChanged(int currentSwitch, int newSwitch, long currentRemindDuration, long newRemindDuration) {
        if (newSwitch == currentSwitch && currentRemindDuration == newRemindDuration) {
            return;
        }
        // Only switch value 1 together with a positive duration enables reminders; any other
        // combination cancels the alarm.
        if (newRemindDuration > 0 && newSwitch == 1) {
            remindIfScreenOn(this.context);
        } else {
            AntiAddictionAlarms.cancelAntiAddictionRemindAlarm(this.context);
        }
    }

    /**
     * Both the secondary switch and the stored main switch must be on; otherwise any pending alarm
     * is cancelled.
     */
    private static void scheduleRemind(Context context) {
        if (AntiAddictionUtil.isAntiSecondarySwitchEnabled(context)
                && AntiAddictionPrefs.getAntiAddictionSwitch(context) == 1) {
            long remindDuration = AntiAddictionPrefs.getRemindDuration(context);
            // A zero or negative duration returns without cancelling an alarm that is already set.
            if (remindDuration <= 0) {
                return;
            }
            // The duration is in minutes: 30 gives now plus 60*30*1000 = 1,800,000 ms, which is
            // half an hour.
            long afterFiveTime = System.currentTimeMillis() + 60 * remindDuration * 1000;
            Logger.info(TAG, "亮屏设置闹钟:" + afterFiveTime + ","
                    + " text : " + DateUtil4.formatDate("yyyy-MM-dd HH:mm:ss", afterFiveTime));
            AntiAddictionAlarms.setAntiAddictionRemindAlarm(context, afterFiveTime);
        } else {
            Logger.info(TAG, "开关关闭，取消闹钟");
            AntiAddictionAlarms.cancelAntiAddictionRemindAlarm(context);
        }
    }

    /**
     * Does nothing when the power service is missing or the screen is off.
     */
    public static void remindIfScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && powerManager.isScreenOn()) {
            scheduleRemind(context);
        }
    }

    /**
     * Alarm handler: shows the reminder if allowed, then always re-arms the alarm so reminders
     * keep repeating while the screen stays on. A suppressed reminder is skipped, not delayed, and
     * the switches are not checked again here.
     */
    public void scheduleNextRemind() {
        // 按提醒时长计算下次闹钟时间
        long afterFiveTime = System.currentTimeMillis() + 60 * AntiAddictionPrefs.getRemindDuration(context) * 1000;
        Logger.info(TAG, "防沉迷连续使用提示闹钟响，设置下个闹钟:" + afterFiveTime
                + ", text : " + DateUtil4.formatDate("yyyy-MM-dd HH:mm:ss", afterFiveTime));

        if (canShowRemind(context)) {
            showRemindLayout(context);
        }

        // 设置下一次的闹钟
        AntiAddictionAlarms.setAntiAddictionRemindAlarm(context, afterFiveTime);
    }

    /**
     * Checks in order for an attached lock screen, a system mode other than normal, a call, a
     * video chat in front, a ringing alarm clock and a white-listed activity; the first that
     * applies returns false.
     */
    private static boolean canShowRemind(Context context) {
        if (SystemProperties.getBoolean(UNLOCK_ATTACH_KEY, false)) {
            Logger.info(TAG, "canShowRemind 锁屏中，不提醒");
            return false;
        }
        String mode = SystemProperties.get("persist.sys.modestatus", "normal");
        if (!"normal".equals(mode)) {
            Logger.info(TAG, "canShowRemind 禁用模式中，不提醒 type:");
            return false;
        }
        if (PhoneStatus.isInCall(context)) {
            Logger.info(TAG, "canShowRemind 通话中，不提醒");
            return false;
        }
        if (PhoneStatus.isVideoChatInForeground(context)) {
            Logger.info(TAG, "canShowRemind 视频通话中，不提醒");
            return false;
        }
        // An alarm counts as ringing only when the property is set and the alarm clock process is
        // running.
        boolean isAlarmRing = SystemProperties.getBoolean("persist.sys.alarmring", false)
                && ProcessKiller.isProcessRunning(context, "com.brirevan.alarmclock");
        if (isAlarmRing) {
            Logger.info(TAG, "canShowRemind 闹钟响中，不提醒");
            return false;
        }
        if (isInWhiteListActivity(context)) {
            Logger.info(TAG, "白名单页面，不提醒");
            return false;
        }

        return true;
    }

    /**
     * Looks only at the top activity of the most recent task; no task or no activity service gives
     * false.
     */
    public static boolean isInWhiteListActivity(Context context) {
        boolean isWhiteActivity = false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(1);
        if (!CollectionUtils.isEmpty(runningTasks)) {
            ComponentName topActivity = runningTasks.get(0).topActivity;
            Logger.info(TAG, "isWhiteActivity packageName:" + topActivity.getPackageName() + ", className : " + topActivity.getClassName());
            if (whitePackages.containsKey(topActivity.getPackageName())) {
                String className = whitePackages.get(topActivity.getPackageName());
                if (TextUtils.isEmpty(className) || topActivity.getClassName().contains(className)) {
                    isWhiteActivity = true;
                }
            }
        }
        return isWhiteActivity;
    }

    /**
     * 加载连续使用提醒布局
     */
    public static void showRemindLayout(Context context) {
        // Only publishes: it reports a behaviour event with the remind duration and posts a REMIND
        // AntiAddEvent on the default EventBus, leaving any display to that event's subscribers.
        Logger.debug(TAG, "showAntiAdditionRemindLayout");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("remind_time", AntiAddictionPrefs.getRemindDuration(context) + "");
        BehaviorUtil.reportEvent(context, "launcher_anti_add_remind", hashMap);

        AntiAddEvent event = new AntiAddEvent(AntiAddEvent.ANTI_TYPE.REMIND);
        event.setDuration(AntiAddictionPrefs.getRemindDuration(context) + "");
        EventBus.getDefault().post(event);
    }
}
