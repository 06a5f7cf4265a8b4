/*
 * Reports to a status listener whether the alarm clock app has at least one enabled alarm. The
 * constructor posts checkAlarmClock to the main thread. If a package context for the alarm app can
 * be created, the clock table of its shared database is scanned on an IO thread and the answer
 * comes back on the main thread; otherwise false is reported at once. start() adds a broadcast
 * receiver that relays pushed clock state and a package listener that reports false when the alarm
 * app is removed, and stop() removes both. A failing query sends a database recovery broadcast and
 * reports false.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.brirevan.common.receiver.AppChangeReceiver;
import com.brirevan.utils.storage.ShareDBHelper;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 闹钟提醒
 *
 */
class AlarmClockHelper implements HelperContracts.StatusHelperApi {
    private static final String TAG = "AlarmClockHelper";

    private static final String ALARM_CLOCK_PACKAGE = "com.brirevan.alarmclock";
    private static final String RECOVER_DATABASE_ACTION = ALARM_CLOCK_PACKAGE + ".action.recoverdatabase";
    private static final String CLOCK_DATABASE_NAME = "clock.db";
    private static final String CLOCK_ACTION = ALARM_CLOCK_PACKAGE + ".action.CLOCK_ACTION";
    /**
     * Extra carried on a CLOCK_ACTION broadcast with the new state; a broadcast without it is read
     * as false.
     */
    private static final String CLOCK_STATE_KEY = ALARM_CLOCK_PACKAGE + ".key.CLOCK_STATE";

    private Context context;
    /**
     * Receives each status result from the initial check, the background query, the clock receiver
     * and the package listener; setListener swaps it.
     */
    private HelperContracts.StatusHelperApi.StatusListener callback;
    private AppChangeReceiver.PackageChangeListener appChangeListener = new AppChangeReceiver.PackageChangeListener() {
        @Override
        public void onPackageAdded(String packageName) {
        }

        @Override
        public void onPackageRemoved(String packageName) {
            // Only removal of the alarm package matters here: the helper then reports no alarm
            // without querying anything. Every other package event is ignored.
            if (ALARM_CLOCK_PACKAGE.equals(packageName) && callback != null) {
                callback.onStatusChanged(false);
            }
        }

        @Override
        public void onPackageReplaced(String packageName) {
        }

        @Override
        public void onPackageChanged(String packageName) {
        }

        @Override
        public void onNewAppDownload(String packageName, String name, int progress) {
        }

        @Override
        public void onNewAppDownloadCancel(String packageName) {
        }

        @Override
        public void onWebAppAdded(String packageName, String name, String url, int progress) {
        }
    };
    private BroadcastReceiver clockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A pushed state stands in for a database query: the boolean extra is forwarded as is,
            // defaulting to false when missing.
            if (intent.getAction().equals(CLOCK_ACTION)) {
                boolean hasClock = intent.getBooleanExtra(CLOCK_STATE_KEY, false);
                Logger.debug(TAG, "alarmClockBroadcastReceiver hasAlarmClock = " + hasClock);
                callback.onStatusChanged(hasClock);
            } else {
                Logger.error(TAG, "don't care");
            }
        }
    };

    AlarmClockHelper(Context context, HelperContracts.StatusHelperApi.StatusListener callback) {
        // Kept as the application context, which is used for receiver registration, broadcasts and
        // the package lookup for the helper's whole lifetime.
        this.context = context.getApplicationContext();
        this.callback = callback;
        // The first check runs on the main thread regardless of start(), so the listener gets an
        // initial status even before the receiver is registered.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                checkAlarmClock();
            }
        });
    }

    @Override
    public void start() {
        IntentFilter clockFilter = new IntentFilter();
        clockFilter.addAction(CLOCK_ACTION);
        // start() and stop() must be paired, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        context.registerReceiver(clockReceiver, clockFilter);
        AppChangeReceiver.getInstance(context).addCallback(appChangeListener);
    }

    @Override
    public void stop() {
        if (null != clockReceiver) {
            context.unregisterReceiver(clockReceiver);
        }
        AppChangeReceiver.getInstance(context).removeCallback(appChangeListener);
    }

    @Override
    public void setListener(HelperContracts.StatusHelperApi.StatusListener callback) {
        this.callback = callback;
    }

    /**
     * Returns null instead of throwing when the package context lookup fails; the exception is
     * only logged, and callers read null as the alarm app being unavailable.
     */
    private Context getAlarmClockContext(Context context) {
        Context packageContext = null;
        try {
            packageContext = RemoteResources.getPackageContext(context, ALARM_CLOCK_PACKAGE);
        } catch (Exception e) {
            Logger.error(TAG, "找不到包名 " + e);
            e.printStackTrace();
        }
        return packageContext;
    }

    protected void checkAlarmClock() {
        Logger.warning(TAG, "hasNextAlarmClock-----------------------");
        if (getAlarmClockContext(context) != null) {
            // Only failures thrown while building and subscribing land in this catch. Errors from
            // the background query go to onError below, which also sends the recovery broadcast.
            try {
                queryAlarmClockAsync();
            } catch (Throwable e) {
                Logger.error(TAG, "查询闹钟数据库表异常 " + e.toString());
                Intent intent = new Intent();
                intent.setAction(RECOVER_DATABASE_ACTION);
                context.sendBroadcast(intent);
                e.printStackTrace();
            }
        } else {
            // No alarm app context means no database to read, so false is reported straight away.
            callback.onStatusChanged(false);
        }
    }

    private void queryAlarmClockAsync() {
        // The emitted 1 is only a trigger. The map runs hasEnabledAlarm on the IO scheduler, and
        // onNext receives its Boolean on the main thread.
        Observable.just(1)
                .map(new Func1() {
                    @Override
                    public Object call(Object i) {
                        return queryEnabledAlarm((Integer) i);
                    }

                    public Boolean queryEnabledAlarm(Integer i) {
                        return hasEnabledAlarm();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object aBoolean) {
                        onAlarmStateLoaded((Boolean) aBoolean);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from the database read ends here. The alarm app is asked
                        // to recover its database, and the listener is told there is no enabled
                        // alarm.
                        Logger.debug("query AlarmClock error", e);
                        context.sendBroadcast(new Intent(RECOVER_DATABASE_ACTION));
                        callback.onStatusChanged(false);
                    }

                    public void onAlarmStateLoaded(Boolean hasEnableAlarm) {
                        callback.onStatusChanged(hasEnableAlarm);
                    }
                });
    }

    /**
     * Scans the clock table row by row and stops at the first row whose isOpen value is above 0.
     * For rows with isOpen 0, 0, 1 it reads three rows and returns true. A null cursor or an empty
     * table returns false.
     */
    private boolean hasEnabledAlarm() {
        ShareDBHelper shareDBHelper =
                ShareDBHelper.getInstance(ALARM_CLOCK_PACKAGE, CLOCK_DATABASE_NAME);
        Cursor cursor = shareDBHelper.getCursorData("select * from clock");
        boolean hasAlarmClock = false;
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("isOpen");
            do {
                Logger.debug(TAG, "cursor.getInt = " + cursor.getInt(index));
                boolean isOpen = cursor.getInt(index) > 0;
                if (isOpen) {
                    hasAlarmClock = true;
                    break;
                }
            } while (cursor.moveToNext());
        } else {
            Logger.error(TAG, "cursor = " + cursor);
        }
        // Cleanup runs only when the query returned a cursor, including after an early break out
        // of the scan.
        if (null != cursor) {
            shareDBHelper.closeDb();
            cursor.close();
        }
        Logger.debug(TAG, " hasAlarmClock = " + hasAlarmClock);
        return hasAlarmClock;
    }
}
