/*
 * Runs one process-wide delayed callback at a time. startTimer schedules an RxJava timer that
 * calls the callback once, on an io-scheduler thread, after the delay in milliseconds. Completion
 * or error then calls cancelTimer, which clears the subscription and the running flag so the next
 * start is accepted.
 */
package com.brirevan.i3launcher;

import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;

public class RxTimerUtil {

    private final static String TAG = "RxTimerUtil";

    private static Subscription subscription;

    private static boolean isRunning;

    public interface TimerCallback {
        void doNext();
    }

    public static synchronized void startTimer(long delay, final TimerCallback callback) {
        // While a timer is pending, later starts are ignored outright, including their delay and
        // callback.
        if (isRunning) {
            return;
        }
        isRunning = true;
        subscription = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        cancelTimer();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelTimer();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (callback != null) {
                            callback.doNext();
                        }
                    }
                });
    }

    /**
     * 取消倒计时
     */
    public static synchronized void cancelTimer() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            Logger.debug(TAG, "unsubscribe timer");
            subscription.unsubscribe();
        }
        // Reset even when the subscription was already unsubscribed, so a cancel always re-enables
        // startTimer.
        subscription = null;
        isRunning = false;
    }
}
