/*
 * TaskExecutor backed by background threads. The run methods delegate to RxUtils3 helpers. The
 * post methods build an RxJava 1 chain that waits the delay, runs the task, and logs any exception
 * it throws instead of propagating it.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import rx.functions.Action1;
import rx.Subscriber;
import rx.Observable;
import java.util.concurrent.TimeUnit;

/**
 * 多线程执行器
 *
 * @file MultiThreadTaskExecutor.java
 */
public class MultiThreadTaskExecutor implements TaskExecutor {

    private static final String TAG = "Task-MultiThreadTaskExecutor";

    @Override
    public void runTask(BaseTask task) {
        RxUtils3.runInBackground(task);
    }

    @Override
    public void runTaskDelayed(BaseTask task, long delayMillis) {
        RxUtils3.runDelayedInBackground(delayMillis, TimeUnit.MILLISECONDS, task);
    }

    @Override
    public void postTask(BaseTask task) {
        // Takes the same path as a delayed post, with zero delay.
        scheduleTask(task, 0);
    }

    @Override
    public void postTaskDelayed(BaseTask task, long delayMillis) {
        scheduleTask(task, delayMillis);
    }

    private void scheduleTask(final BaseTask task, long delayMillis){
        // The emitted 0 is only a trigger. delay without a scheduler argument emits on RxJava's
        // computation scheduler, so task.run executes on that thread; subscribeOn(io) only moves
        // the subscription to just(0).
        Observable.just(0)
                .delay(delayMillis, TimeUnit.MILLISECONDS)
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        task.run();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown by task.run inside doOnNext ends the chain here,
                        // where it is logged with the task name and not rethrown.
                        Logger.error(TAG, "executor " + task.getTaskName() + " fail", e);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }
}
