/*
 * Decides whether the in-water popup may be shown, and when. checkInWater2 evaluates isNeedShow2
 * on the io scheduler and handles the answer through MainThreadScheduler.mainThread(). A positive
 * answer is held back while a call is ringing or active, then while an alarm is on. Each delayer
 * keeps a retry that reruns the whole check when its event ends, so the conditions are read again
 * before the callback fires. onDone clears both delayers, which drops any pending retry.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.ultraframework.os.SystemProperties;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;

/**
 * 水中显示弹窗时的检查
 */
class ShowUiChecker implements DoneCallback {

    private static final String TAG = "ShowUiChecker";

    private final Context context;

    /**
     * Both delayers follow the same contract: setTask returns true when it has taken the task and
     * will run it later.
     */
    private final TaskQueue2<ResultCallback<Void>> alarmDelayer;

    private final TaskQueue2<ResultCallback<Void>> callDelayer;

    /**
     * Subscription of the check in progress; it is set to null once a result is handled.
     */
    private Subscription subscription;

    ShowUiChecker(Context context) {
        this.context = context.getApplicationContext();
        this.alarmDelayer = new AlarmDelayer(this.context);
        this.callDelayer = new IncomingCallDelayer(this.context);
    }

    @SuppressWarnings("unchecked")
    void checkInWater2(final ResultCallback<Void> callback) {
        // A new check cancels any earlier one that is still pending, so only the latest request
        // can reach its callback.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // Emits exactly one value and then completes. isNeedShow2 reads system properties and the
        // local account, and this happens off the main thread.
        subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                emit(subscriber);
            }

            public void emit(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(isNeedShow2());
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Boolean isNeedShow) {
                        handleResult(isNeedShow);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("InWaterPresenterImpl", e);
                    }

                    public void handleResult(Boolean isNeedShow) {
                        Logger.debug(TAG, "checkInWater() onNext() called with: aBoolean = ["
                                + isNeedShow + "]");
                        // A false result calls nothing back; the callback only ever receives a
                        // positive outcome.
                        if (isNeedShow) {
                            // The retry calls checkInWater2 again with the same callback. When the
                            // call or alarm ends, the conditions are read anew instead of reusing
                            // this result.
                            ResultCallback<Void> retry = new ResultCallback<Void>() {
                                @Override
                                public void onResult(Void result) {
                                    checkInWater2(callback);
                                }
                            };

                            // 通话类型优先级高于闹钟
                            if (callDelayer.setTask(retry)) {
                                // A ringing or off-hook call takes the retry. The alarm state is
                                // not looked at until the call ends and the retry runs.
                                return;
                            }
                            if (alarmDelayer.setTask(retry)) {
                                return;
                            }
                            // Neither a call nor an alarm is blocking, so the popup is allowed
                            // now.
                            callback.onResult(null);
                        }
                        // Cleared on every handled result, delayed ones included, so the next
                        // checkInWater2 finds nothing to cancel.
                        subscription = null;
                    }
                });
    }

    /**
     * Behaves the same as checkInWater2, including cancelling any pending check.
     */
    void recheckInWater(ResultCallback<Void> callback) {
        checkInWater2(callback);
    }

    /**
     * Holds one retry while the phone is ringing or off-hook and runs it when the call state
     * returns to idle.
     */
    static class IncomingCallDelayer implements TaskQueue2<ResultCallback<Void>> {

        private static final String TAG = "IncomingCallDelayer";

        private final PhoneStateListener phoneStateListener;

        private final TelephonyManager telephonyManager;

        private ResultCallback<Void> task;

        /**
         * True means no task is held. It starts true and only setTask, when it takes a task, sets
         * it false.
         */
        private boolean stopped = true;

        private boolean listenerRegistered = false;

        /**
         * If TELEPHONY_SERVICE is unavailable, both fields stay null and setTask always returns
         * false, so calls never delay the popup.
         */
        IncomingCallDelayer(Context context) {
            TelephonyManager temp = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (temp != null) {
                telephonyManager = temp;
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String phoneNumber) {
                        super.onCallStateChanged(state, phoneNumber);
                        Logger.info(TAG, "phoneStateListener onCallStateChanged() state=" + state
                        + " task=" + task);
                        switch (state) {
                            // Only idle matters, so a change from ringing to off-hook keeps
                            // waiting. The task runs first, then clear stops listening.
                            case TelephonyManager.CALL_STATE_IDLE:
                                if (task != null) {
                                    task.onResult(null);
                                }
                                clear();
                                break;
                        }
                    }
                };
            } else {
                Logger.error(TAG, "telephonyManager = null!!!");
                telephonyManager = null;
                phoneStateListener = null;
            }
        }

        @Override
        public boolean setTask(ResultCallback<Void> callback) {
            Logger.debug(TAG, "setTask() called with: task = [" + callback + "]");
            if (isEmpty()) {
                clear();
            }
            if (telephonyManager != null && phoneStateListener != null) {
                int callState = telephonyManager.getCallState();
                Logger.info(TAG, "setTask() callState=" + callState
                + " isRegisteredListener=" + listenerRegistered + " this.task=" + this.task);
                // Only ringing or off-hook accepts the task. A later setTask replaces the held
                // task and reuses the registered listener. Idle returns false without storing
                // anything.
                switch (callState) {
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // The flag prevents a second listen call for the same listener.
                        if (!listenerRegistered) {
                            telephonyManager.listen(phoneStateListener,
                                    PhoneStateListener.LISTEN_CALL_STATE);
                            listenerRegistered = true;
                        }
                        task = callback;
                        stopped = false;
                        return true;

                    default:
                        return false;
                }
            }
            return false;
        }

        @Override
        public void clear() {
            if (telephonyManager != null && phoneStateListener != null) {
                Logger.info(TAG, "stop() telephonyManager != null");
                if (listenerRegistered) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    listenerRegistered = false;
                }
                task = null;
                stopped = true;
            }
        }

        @Override
        public boolean isEmpty() {
            Logger.debug(TAG, "isStopped() returned: " + stopped);
            return stopped;
        }
    }

    /**
     * Holds one retry while ClockStateManager reports an alarm on, and runs it when the alarm-stop
     * broadcast arrives.
     */
    static class AlarmDelayer implements TaskQueue2<ResultCallback<Void>> {

        private static final String TAG = "AlarmDelayer";

        /**
         * Ignores null intents, null actions and any action other than ALARM_STOP. On that action
         * the task runs first, then clear unregisters this receiver.
         */
        private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    Logger.error(TAG, "checkReceiver onReceive: intent is null");
                    return;
                }

                String action = intent.getAction();
                Logger.info(TAG, "checkReceiver onReceive: action=" + action);
                if (null == action) {
                    return;
                }

                switch (action) {
                    case "com.brirevan.alarmclock.action.ALARM_STOP":
                        // 闹钟停止时,任务完成
                        if (task != null) {
                            task.onResult(null);
                        }
                        clear();
                        break;
                }
            }
        };

        private final Context context;

        private ResultCallback<Void> task;

        private boolean stopped = true;

        private boolean receiverRegistered = false;

        AlarmDelayer(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public boolean setTask(ResultCallback<Void> callback) {
            Logger.debug(TAG, "setTask() called with: task = [" + callback + "]");
            // A held task is dropped and the receiver unregistered before registering again, so at
            // most one registration exists at a time.
            if (!isEmpty()) {
                clear();
            }
            // With no alarm on, nothing is registered, and false tells the caller to go on.
            if (ClockStateManager.getInstance(context).isClockOn()) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.brirevan.alarmclock.action.ALARM_STOP");
                context.registerReceiver(alarmReceiver, filter);
                receiverRegistered = true;

                task = callback;
                stopped = false;
                return true;
            }
            return false;
        }

        @Override
        public void clear() {
            Logger.debug(TAG, "stop() called");
            task = null;
            // The flag guards unregisterReceiver, which throws IllegalArgumentException for a
            // receiver that is not registered.
            if (receiverRegistered) {
                context.unregisterReceiver(alarmReceiver);
                receiverRegistered = false;
            }
            stopped = true;
        }

        @Override
        public boolean isEmpty() {
            Logger.debug(TAG, "isStopped() returned: " + stopped);
            return stopped;
        }
    }

    /**
     * All six conditions must hold, so any single active mode hides the popup. For example, with
     * no modes active but an account waterSwitch of 0, the result is false.
     */
    private boolean isNeedShow2() {
        // 防水弹窗需同时满足以下条件才显示:
        // 1、非脱落待机模式、上课模式、省电模式、高温模式、睡眠模式
        // 2、防水开关开启(未获取到账号时视为开启)
        boolean notWatchLoss = !SystemProperties.getBoolean("persist.sys.watchlossstatus", false);
        boolean notClassMode = !SystemProperties.getBoolean("persist.sys.classmodestatus", false);
        boolean notSavePower = !SystemProperties.getBoolean("persist.sys.setting_savepower", false);
        boolean notSleepMode = !SystemProperties.getBoolean("persist.sys.sleepmodestatus", false);
        boolean notHighTemperature = !GestureTracker.getInstance().isThirdState();

        boolean isWatchSwitchOpen;
        DbWatchAccount account = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
        // A null waterSwitch counts as off, while a missing account counts as on.
        if (account != null) {
            Integer waterSwitch = account.getWaterSwitch();
            isWatchSwitchOpen = waterSwitch != null && waterSwitch == 1;
        } else {
            isWatchSwitchOpen = true;
        }

        boolean result = notWatchLoss && notClassMode
                         && notSavePower && notHighTemperature
                         && isWatchSwitchOpen && notSleepMode;
        Logger.debug(TAG, "isNeedShow() returned: result=" + result
                        + " notWatchLoss=" + notWatchLoss
                        + " notClassMode=" + notClassMode
                        + " notSavePower=" + notSavePower
                        + " notHighTemperature=" + notHighTemperature
                        + " isWatchSwitchOpen=" + isWatchSwitchOpen
                        + "notSleepMode= " + notSleepMode);
        return result;
    }

    /**
     * Drops pending retries from both delayers and releases their listener and receiver; the check
     * subscription itself is not touched.
     */
    @Override
    public void onDone() {
        Logger.info(TAG, "dispose() called");
        alarmDelayer.clear();
        callDelayer.clear();
    }
}
