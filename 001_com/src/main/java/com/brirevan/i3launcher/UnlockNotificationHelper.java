/*
 * Tracks, per calendar day, which time-of-day unlock notifications have been shown, using a bit
 * mask and a day key kept in AppSettingsStore. Each is*Notified method returns true outside its
 * hour window. Inside the window, it first clears the mask if the stored day key differs from
 * today's, then tests its bit. Each mark*Notified method ORs its bit into the stored mask without
 * checking the day, so the daily reset depends on a check having run that day. The remaining
 * methods pass boolean settings straight to AppSettingsStore.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.status.network.TimeUtils;

import java.util.Objects;

/**
 * 负责判断通知状态
 */

public class UnlockNotificationHelper {

  private static final String TAG = "UnlockNotificationHelper";

  /**
   * Hour windows include the start hour and exclude the end hour: early morning covers 6–8,
   * morning 6–11, evening only hour 20, and night 21–23.
   */
  public static final int EARLY_MORNING_START = 6;
  public static final int EARLY_MORNING_END = 9;
  public static final int NIGHT_START = 21;
  public static final int DAY_END = 24;
  public static final int MORNING_START = 6;
  public static final int MORNING_END = 12;
  public static final int EVENING_START = 20;
  public static final int NIGHT_END = 21;

  /**
   * Each window has one bit in the stored mask; for example, morning and night both shown give
   * 0x04 | 0x02 = 6.
   */
  private static final int FLAG_EARLY_MORNING = 0x01;
  private static final int FLAG_NIGHT = 0x02;
  private static final int FLAG_MORNING = 0x04;
  private static final int FLAG_EVENING = 0x08;

  public static boolean isEarlyMorningNotified(Context context) {
    long currentTimeMillis = currentTimeMillis();
    // Elements 0 to 2 form the day key, and element 3 is tested as the hour.
    int[] timeElements = TimeUtils.getCalendarElementArray(currentTimeMillis);
    if (!isEarlyMorningHour(timeElements[3])) {
      return true;
    }
    // The reset must come before readFlags; otherwise a mask left from an earlier day would report
    // today's notice as already shown.
    resetFlagsIfNewDay(context, timeElements[0], timeElements[1], timeElements[2]);
    int flag = readFlags(context);
    return (flag & FLAG_EARLY_MORNING) == FLAG_EARLY_MORNING;
  }

  public static void markEarlyMorningNotified(Context context) {
    int flag = readFlags(context);
    AppSettingsStore.saveUnlockNotificationShowFlag(context, flag | FLAG_EARLY_MORNING);
  }

  public static boolean isNightNotified(Context context) {
    long currentTimeMillis = currentTimeMillis();
    int[] timeElements = TimeUtils.getCalendarElementArray(currentTimeMillis);
    if (!isNightHour(timeElements[3])) {
      return true;
    }
    resetFlagsIfNewDay(context, timeElements[0], timeElements[1], timeElements[2]);
    int flag = readFlags(context);
    return (flag & FLAG_NIGHT) == FLAG_NIGHT;
  }

  public static void markNightNotified(Context context) {
    int flag = readFlags(context);
    AppSettingsStore.saveUnlockNotificationShowFlag(context, flag | FLAG_NIGHT);
  }

  public static boolean isEveningNotified(Context context) {
    long currentTimeMillis = currentTimeMillis();
    int[] timeElements = TimeUtils.getCalendarElementArray(currentTimeMillis);
    if (!isEveningHour(timeElements[3])) {
      return true;
    }
    resetFlagsIfNewDay(context, timeElements[0], timeElements[1], timeElements[2]);
    int flag = readFlags(context);
    return (flag & FLAG_EVENING) == FLAG_EVENING;
  }

  public static void markEveningNotified(Context context) {
    int flag = readFlags(context);
    AppSettingsStore.saveUnlockNotificationShowFlag(context, flag | FLAG_EVENING);
  }

  public static void setUnlockNotifyEnabled(Context context, boolean value) {
    AppSettingsStore.saveIotEventNotificationShow(context, value);
  }

  public static boolean isUnlockNotifyEnabled(Context context) {
    return AppSettingsStore.getIotEventNotificationShow(context);
  }

  /**
   * Stored through the find-watch notification-show setting; FindWatchServeImpl sets it to false
   * just before it lights the screen.
   */
  public static void setUnlockFlagDisplayed(Context context, boolean value) {
    AppSettingsStore.saveFindWatchNotificationShow(context, value);
  }

  public static boolean isUnlockFlagDisplayed(Context context) {
    return AppSettingsStore.getFindWatchNotificationShow(context);
  }

  public static boolean isMorningNotified(Context context) {
    long currentTimeMillis = currentTimeMillis();
    int[] timeElements = TimeUtils.getCalendarElementArray(currentTimeMillis);
    if (!isMorningHour(timeElements[3])) {
      return true;
    }
    resetFlagsIfNewDay(context, timeElements[0], timeElements[1], timeElements[2]);
    int flag = readFlags(context);
    return (flag & UnlockNotificationHelper.FLAG_MORNING) == UnlockNotificationHelper.FLAG_MORNING;
  }

  public static void markMorningNotified(Context context) {
    int flag = readFlags(context);
    AppSettingsStore.saveUnlockNotificationShowFlag(context, flag | UnlockNotificationHelper.FLAG_MORNING);
  }

  private static int readFlags(Context context) {
    int flag = AppSettingsStore.getUnlockNotificationShowFlag(context);
    Logger.debug(TAG, "flag = " + flag);
    return flag;
  }

  /**
   * Any difference from the stored key, including no stored key at all, saves today's key and
   * zeroes the mask.
   */
  private static void resetFlagsIfNewDay(Context context, int year, int month, int day) {
    String dayStr = buildDayKey(year, month, day);
    String dayStrCache = AppSettingsStore.getUnlockNotificationShowDay(context);
    Logger.debug(TAG, "dayStr = " + dayStr + ", dayStrCache =" + dayStrCache);
    boolean isEqual = Objects.equals(dayStr, dayStrCache);
    if (!isEqual) {
      AppSettingsStore.saveUnlockNotificationShowDay(context, dayStr);
      AppSettingsStore.saveUnlockNotificationShowFlag(context, 0);
    }
  }

  /**
   * Concatenates the numbers without separators; for example, (1, 2, 3) gives "123".
   */
  private static String buildDayKey(int year, int month, int day) {
    return String.valueOf(year) + month + day;
  }

  /**
   * Clock source for the checks above; GreetHttpHelper also uses it for its request time.
   */
  public static long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  public static boolean isEarlyMorningHour(int currentHour) {
    return currentHour >= EARLY_MORNING_START && currentHour < EARLY_MORNING_END;
  }

  public static boolean isNightHour(int currentHour) {
    return currentHour >= NIGHT_START && currentHour < DAY_END;
  }

  public static boolean isMorningHour(int currentHour) {
    return currentHour >= MORNING_START && currentHour < MORNING_END;
  }

  public static boolean isEveningHour(int currentHour) {
    return currentHour >= EVENING_START && currentHour < NIGHT_END;
  }

  /**
   * Covers hours 20 to 23, the union of the evening and night windows.
   */
  public static boolean isEveningOrNightHour(int currentHour) {
    return currentHour >= EVENING_START && currentHour < DAY_END;
  }
}
