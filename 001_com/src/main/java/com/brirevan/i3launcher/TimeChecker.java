/*
 * Throttles in-water checks in two stages, both timed with SystemClock.elapsedRealtime and stored
 * in static fields shared by all instances. A call within 100 ms of the last accepted call is
 * answered with false at once. Otherwise the account switch is read on the io scheduler. True is
 * reported only when the switch is on and more than 60 s have passed since the last true. With no
 * observeOn applied, the callback then runs on the io thread.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 入水检查的时间间隔控制
 */
class TimeChecker {

    private static final String TAG = "TimeChecker";

    private static final long IO_INTERVAL_MS = 100;

    private static final long POSITION_INTERVAL_MS = 60 * 1000;

    /**
     * Null until the first accepted call. A null is treated as a delta of Integer.MAX_VALUE, so
     * the first check always passes.
     */
    private static Long lastIoElapsedTime;

    private static Long lastPositionElapsedTime;

    private final Context context;

    TimeChecker(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public void checkInWater3(final ResultCallback<Boolean> callback) {
        long currentElapsedTime = SystemClock.elapsedRealtime();
        // Example: last accepted at 5000 ms and now 5080 ms gives a delta of 80, which is not
        // above 100, so the answer is false with no io work. At 5150 ms the delta is 150 and the
        // check goes ahead.
        long ioTimeDelta = lastIoElapsedTime == null ? Integer.MAX_VALUE
                : currentElapsedTime - lastIoElapsedTime;
        Logger.info(TAG, TAG + " checkInWater() ioTimeDelta=" + ioTimeDelta
        + " currentElapsedTime=" + currentElapsedTime
        + " lastIoElapsedTime=" + lastIoElapsedTime);
        if (ioTimeDelta > IO_INTERVAL_MS) {
            // Recorded before the io work starts, so a second call arriving during that work is
            // throttled even if the first one errors.
            lastIoElapsedTime = currentElapsedTime;

            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    emit(subscriber);
                }

                public void emit(Subscriber<? super Boolean> subscriber) {
                    DbWatchAccount account = SingletonRegistry.get(WatchAccountService.class)
                            .getLocalWatchAccount();
                    boolean isWatchSwitchOpen;
                    if (account != null) {
                        Integer waterSwitch = account.getWaterSwitch();
                        isWatchSwitchOpen = waterSwitch != null
                                && waterSwitch == 1;
                    } else {
                        // Unlike the popup check in ShowUiChecker, a missing account counts as the
                        // switch being off here.
                        isWatchSwitchOpen = false;
                    }
                    long currentElapsedTime = SystemClock.elapsedRealtime();
                    long positionTimeDelta = lastPositionElapsedTime == null
                            ? Integer.MAX_VALUE
                            : currentElapsedTime - lastPositionElapsedTime;
                    Logger.info(TAG, TAG + " checkInWater() positionTimeDelta="
                    + positionTimeDelta
                            + " currentElapsedTime=" + currentElapsedTime
                            + " lastPositionElapsedTime=" + lastPositionElapsedTime);
                    if (positionTimeDelta > POSITION_INTERVAL_MS) {
                        if (isWatchSwitchOpen) {
                            // The 60 s window restarts only on a true result; false results leave
                            // it unchanged.
                            lastPositionElapsedTime = currentElapsedTime;
                            subscriber.onNext(true);
                        } else {
                            subscriber.onNext(false);
                        }
                    } else {
                        subscriber.onNext(false);
                    }
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            handleResult(aBoolean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the callback is never called.
                            Logger.debug("InWaterPresenterImpl", e);
                        }

                        public void handleResult(Boolean needShow) {
                            callback.onResult(needShow);
                        }
                    });
        } else {
            callback.onResult(false);
        }
    }
}
