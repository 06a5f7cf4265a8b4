/*
 * Singleton that switches the device location mode on and off in response to configuration
 * broadcasts. accept hands each intent to dealGpsAction on an IO scheduler. For per-app requests,
 * dealGpsAction keeps requestQueue ordered by expiry, so its tail holds the latest close time, and
 * it points a single exact alarm at that time. When the alarm fires it re-delivers a type-1 close
 * broadcast, and each close path clears the queue, cancels the alarm and turns location off
 * through setGpsModeEnable2, which also resets the background throttle interval. openGps and
 * closeGps are static helpers that send the request broadcasts this class consumes.
 */
package com.brirevan.i3launcher.develop.gps;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirevan.i3launcher.ContextIntentHandler;
import com.brirevan.i3launcher.GpsConfigConstants;
import com.brirevan.i3launcher.GpsSwitchChecker;
import com.brirevan.i3launcher.Logger;
import rx.Completable;
import rx.functions.Action0;
import com.brirevan.i3launcher.RxUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 监听gps控制广播，实现 open/close gps。
 */
public enum GpsDelegate implements ContextIntentHandler, GpsConfigConstants {
    Instance;

    private static final String TAG = "GpsDelegate";
    private static final String KEY_BACKGROUND_THROTTLE_INTERVAL = "location_background_throttle_interval_ms";
    /**
     * Thirty minutes in milliseconds; the value written to the global throttle setting on every
     * reset.
     */
    private static final int DEFAULT_BACKGROUND_INTERVAL = 30 * 60 * 1000;
    /**
     * Lowest interval requested since the last reset; it starts at the default and
     * setBackgroundInterval only ever lowers it.
     */
    private long backgroundInterval = DEFAULT_BACKGROUND_INTERVAL;
    private static final int VALUE_ONE = 1;

    /**
     * Open requests, each keyed by package name plus request code with an elapsed-realtime expiry;
     * the tail is read as the latest expiry by both the open and close paths.
     */
    private final LinkedList<AlarmRequest> requestQueue = new LinkedList<>();
    /**
     * Returns the sign of the long difference instead of casting it to int, so large gaps between
     * expiry times cannot flip the sign.
     */
    private final Comparator<AlarmRequest> comparatorForRequestQueue = new Comparator<AlarmRequest>() {
        @Override
        public int compare(AlarmRequest o1, AlarmRequest o2) {
            long result = o1.alarmTime - o2.alarmTime;
            if (result > 0) {
                return 1;
            } else if (result == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    public static GpsDelegate getInstance() {
        return Instance;
    }

    @Override
    public void accept(final Context context, final Intent intent) {
        // The work runs off the caller's thread; completion and any error are only logged, not
        // returned to the sender.
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                dealGpsAction(context, intent);
            }
        }).subscribeOn(RxUtils.getIoScheduler()).subscribe(RxUtils.logCompletion(TAG), RxUtils.logError(TAG));
    }

    private void dealGpsAction(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "dealGps action: " + action);
        if ("xtc.action.Config_Gps".equals(action)) {
            // Type defaults to 0, the per-app request path, which is what openGps and closeGps
            // rely on because they never set it.
            int type = intent.getIntExtra("type", 0);
            boolean isOpen = intent.getBooleanExtra("isOpen", false);
            Logger.debug(TAG, "accept() called with: type=" + type + ", isOpen=" + isOpen);
            if (0 == type) {
                String packageName = intent.getStringExtra("packageName");
                int requestCode = intent.getIntExtra("requestCode", 0);
                Logger.info(TAG, "accept() packageName=" + packageName + ", requestCode=" + requestCode);
                // A missing requestCode reads as 0, so requests that use 0 or that omit a package
                // are dropped before the queue is touched.
                if (TextUtils.isEmpty(packageName) || requestCode == 0) {
                    return;
                }
                if (isOpen) {
                    long remainTimeMillis = intent.getLongExtra("remainTimeMillis", 0);
                    if (remainTimeMillis > 0) {
                        // Alarm times are in the elapsed-realtime base, matching the
                        // ELAPSED_REALTIME_WAKEUP alarm, so wall-clock changes do not move them.
                        long currentRequestAlarmTime = SystemClock.elapsedRealtime() + remainTimeMillis;
                        {// 相加溢出时取最大值
                            // For example, remainTimeMillis = Long.MAX_VALUE with elapsed time
                            // 1000 wraps to a negative sum, which is clamped to Long.MAX_VALUE so
                            // the request never expires early.
                            currentRequestAlarmTime = (currentRequestAlarmTime <= 0) ? Long.MAX_VALUE : currentRequestAlarmTime;
                        }
                        Logger.info(TAG, "accept() open requestQueue=" + requestQueue);
                        {
                            AlarmRequest lastRequest = requestQueue.peekLast();
                            String thisPackageName = packageName;
                            // Captured before any duplicate is removed; on an empty queue it is 0,
                            // so any new positive expiry counts as later and opens GPS.
                            Long lastAlarmTime = lastRequest == null ? 0 : lastRequest.alarmTime;
                            final ListIterator<AlarmRequest> iterator = requestQueue.listIterator();
                            while (iterator.hasNext()) {
                                final AlarmRequest thisRequest = iterator.next();
                                if (thisRequest.packageName.equals(thisPackageName) && thisRequest.requestCode.equals(requestCode)) {//发现同一应用的同一请求
                                    // The existing entry already lasts at least as long, so the
                                    // method returns without changing the queue, GPS or the alarm.
                                    if (thisRequest.alarmTime >= currentRequestAlarmTime) {//已有请求的关闭时间不早于本次，保留原请求
                                        return;
                                    }
                                    // An older entry for the same request is dropped so the
                                    // request appears at most once, with its new expiry.
                                    iterator.remove();
                                }
                            }
                            AlarmRequest currentRequest = new AlarmRequest(thisPackageName, requestCode, currentRequestAlarmTime);
                            requestQueue.addLast(currentRequest);
                            Logger.debug(TAG, "accept()  called with: remainTimeMillis = [" + remainTimeMillis + "]" +
                                    " currentRequestAlarmTime=" + currentRequestAlarmTime + " lastAlarmTime=" + lastAlarmTime);
                            // Example: if the tail expires at 5000 and a request for 8000 arrives,
                            // it is appended and the alarm moves to 8000. A request for 3000 is
                            // appended and then sorted behind the 5000 tail, and the alarm stays
                            // put. An equal time is simply appended.
                            if (currentRequestAlarmTime > lastAlarmTime) {
                                if (!isGpsOpen(context)) {
                                    Logger.info(TAG, "accept() 打开 gps");
                                    setGpsModeEnable2(context, true, thisPackageName);
                                }
                                // Each call reuses the same PendingIntent, so AlarmManager
                                // replaces the earlier close alarm rather than adding another.
                                scheduleCloseAlarm(context, currentRequestAlarmTime);
                            } else if (currentRequestAlarmTime < lastAlarmTime) {
                                Collections.sort(requestQueue, comparatorForRequestQueue);
                                Logger.info(TAG, "accept() sorted request queue=" + requestQueue);
                            }

                        }
                    } else {
                        Logger.warning(TAG, "accept() Illegal remainTimeMillis=" + remainTimeMillis);
                    }

                } else {
                    Logger.info(TAG, "accept() close requestQueue=" + requestQueue);
                    final AlarmRequest lastRequest = requestQueue.peekLast();
                    // Only a close for the tail request has an effect; closing any other entry
                    // leaves it queued until the queue is cleared.
                    if (lastRequest != null && (lastRequest.packageName.equals(packageName)
                            && requestCode == lastRequest.requestCode)) {
                        requestQueue.pollLast();
                        if (requestQueue.size() == 0) {//只有自己一个关闭全部关闭
                            Logger.info(TAG, "accept() close size=0");
                            closeGpsForPackage(context, packageName);
                        } else {
                            final AlarmRequest nextLastRequest = requestQueue.peekLast();
                            long currentTime = SystemClock.elapsedRealtime();
                            // The new tail is the latest remaining expiry, so if it has already
                            // passed, every remaining request has expired and GPS closes now.
                            if (currentTime >= nextLastRequest.alarmTime) {
                                Logger.info(TAG, "accept() currentTime >= nextLastRequest.alarmTime");
                                closeGpsForPackage(context, packageName);
                            } else {
                                Logger.info(TAG, "accept() currentTime < nextLastRequest.alarmTime");
                                // Moves the single close alarm back to the latest remaining
                                // expiry.
                                scheduleCloseAlarm(context, nextLastRequest.alarmTime);
                            }
                        }
                    }
                }
            } else if (1 == type) {
                // Type 1 is what the scheduled close alarm delivers; opening is refused on this
                // path, so GPS can only be opened through a queued per-app request.
                if (!isOpen) {
                    Logger.info(TAG, "accept() force 关闭 gps");
                    forceCloseGps(context);
                } else {
                    Logger.warning(TAG, "accept() 禁止强行开启 gps");
                }
            }
        } else if ("xtc.action.Config_Gps.Set_Interval".equals(action)) {
            setBackgroundInterval(context, intent);
        } else if ("xtc.action.Config_Gps.Reset_Interval".equals(action)) {
            resetBackgroundInterval2(context.getContentResolver());
        } else {
            Logger.error(TAG, "accept() Unknown action=" + action);
        }
    }

    /**
     * 其它模块调用gps操作，强制关闭gps，不考虑队列状态
     */
    public void goCloseGps(Context context) {
        Logger.debug(TAG, "goCloseGps run");
        forceCloseGps(context);
    }

    /**
     * 强制关闭gps，不管队列状态
     */
    private void forceCloseGps(Context context) {
        // The queue is cleared together with the alarm, so a later open request starts from an
        // empty queue and opens GPS again.
        requestQueue.clear();
        cancelCloseAlarm(context);
        setGpsModeEnable2(context, false, "");
    }

    /**
     * 清空请求队列，取消定时关闭并关闭gps
     */
    private void closeGpsForPackage(Context context, String packageName) {
        requestQueue.clear();
        cancelCloseAlarm(context);
        setGpsModeEnable2(context, false, packageName);
    }

    static class AlarmRequest {
        public final String packageName;
        public final Integer requestCode;
        public final Long alarmTime;

        public AlarmRequest(String packageName, Integer requestCode, Long alarmTime) {
            this.packageName = packageName;
            this.requestCode = requestCode;
            this.alarmTime = alarmTime;
        }

        @Override
        public String toString() {
            return "Request{" +
                    "packageName='" + packageName + '\'' +
                    ", requestCode=" + requestCode +
                    ", alarmTime=" + alarmTime +
                    '}';
        }
    }

    /**
     * 根据结束时间戳安排一个闹钟
     */
    private static void scheduleCloseAlarm(Context context, long alarmTime) {
        // Without an AlarmManager no close is scheduled, and GPS stays on until an explicit close
        // arrives.
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, createCloseAlarmIntent(context));
    }

    /**
     * 取消掉定时关闭的操作
     */
    private static void cancelCloseAlarm(Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.cancel(createCloseAlarmIntent(context));
    }

    //gps控制的接口
    private void setGpsModeEnable2(Context context, boolean isEnable, String packageName) {
        final ContentResolver cr = context.getContentResolver();
        // The current mode defaults to off when the setting is absent; it is only used to fill the
        // mode-changing broadcast.
        int oldGpsMode = Settings.Secure.getInt(cr, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        int newGpsMode = Settings.Secure.LOCATION_MODE_OFF;
        if (isEnable) {
            newGpsMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } else {
            // 关闭GPS时，同时重置后台GPS定位的间隔
            resetBackgroundInterval2(cr);
        }
        Logger.debug(TAG, "setGpsModeEnable() called with " + "enable=" + isEnable
                + ", currentMode=" + oldGpsMode + ", newMode=" + newGpsMode);
        // Turning location on is never blocked here; only switching it off depends on
        // GpsSwitchChecker.
        if (!GpsSwitchChecker.canCloseGpsSwitch()
                && (newGpsMode == Settings.Secure.LOCATION_MODE_OFF)) {
            Logger.warning(TAG, "setGpsModeEnable don't close gps.");
            return;
        }
        // 通知定位模式即将变化
        Intent intent = new Intent("com.android.settings.location.MODE_CHANGING");
        intent.putExtra("CURRENT_MODE", oldGpsMode);
        intent.putExtra("NEW_MODE", newGpsMode);
        // Only receivers holding WRITE_SECURE_SETTINGS get the notice, and it goes out before the
        // setting is written.
        context.sendBroadcast(intent, "android.permission.WRITE_SECURE_SETTINGS");
        // Writing a Settings.Secure value requires this app to hold WRITE_SECURE_SETTINGS.
        Settings.Secure.putInt(cr, Settings.Secure.LOCATION_MODE, newGpsMode);
    }

    private void setBackgroundInterval(Context context, Intent intent) {
        // A missing extra reads as the default, which can never be below the current value, so
        // nothing changes.
        long intervalTimeMillis = intent.getLongExtra("intervalTimeMillis", DEFAULT_BACKGROUND_INTERVAL);
        // Only a stricter interval is applied: with the field at 1,800,000, a request for 60,000
        // is stored and written, and a later request for 300,000 is ignored until the next reset.
        if (intervalTimeMillis < backgroundInterval) {
            backgroundInterval = intervalTimeMillis;
            Logger.info(TAG, "accept() backgroundInterval:" + backgroundInterval);
            Settings.Global.putLong(context.getContentResolver(), KEY_BACKGROUND_THROTTLE_INTERVAL, intervalTimeMillis);
        }
    }

    private void resetBackgroundInterval2(ContentResolver cr) {
        Logger.info(TAG, "resetBackgroundInterval() ");
        backgroundInterval = DEFAULT_BACKGROUND_INTERVAL;
        Settings.Global.putLong(cr, KEY_BACKGROUND_THROTTLE_INTERVAL, DEFAULT_BACKGROUND_INTERVAL);
    }

    /**
     * 判断gps是否打开。
     */
    public static boolean isGpsOpen(Context context) {
        // Reports only the GPS provider, and returns false when no LocationManager is available.
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 生成用于定时关闭操作的PendingIntent
     */
    private static PendingIntent createCloseAlarmIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("xtc.action.Config_Gps");
        intent.putExtra("type", 1);
        intent.putExtra("isOpen", false);
        // The fixed action, extras, request code and FLAG_UPDATE_CURRENT make every call yield a
        // matching PendingIntent, which lets cancelCloseAlarm find the scheduled alarm.
        return PendingIntent.getBroadcast(context, GpsConstants.REQUEST_CODE_CLOSE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public interface GpsConstants {
        int REQUEST_CODE_CLOSE = 101;
    }

    /**
     * No type extra is set, so the receiver treats this as a per-app request tied to the caller's
     * package and request code.
     */
    public static void openGps(Context context, long remainTimeMillis, int requestCode) {
        Intent intent = new Intent("xtc.action.Config_Gps");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("isOpen", true);
        intent.putExtra("remainTimeMillis", remainTimeMillis);
        context.sendBroadcast(intent);
    }
    /**
     * Closing only takes effect if this request is currently the tail of the queue.
     */
    public static void closeGps(Context context, int requestCode) {
        Intent intent = new Intent("xtc.action.Config_Gps");
        intent.putExtra("isOpen", false);
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("requestCode", requestCode);
        context.sendBroadcast(intent);
    }
}
