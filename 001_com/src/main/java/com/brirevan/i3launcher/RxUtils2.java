/*
 * Runs Runnables and Callables on a background thread, the main thread or the current thread,
 * either now or after a delay. The void methods subscribe at once and log errors with
 * errorLogAction; the Observable-returning ones are cold and do nothing until the caller
 * subscribes. Each helper starts from Observable.just on the shared emptyTrigger. Thread choice
 * uses one of two transformers that check whether the caller is on the main looper thread, so work
 * already on a suitable thread runs synchronously. Delayed helpers emit on the computation
 * scheduler that delay uses by default, and use MainThreadScheduler when the work must hop to the
 * main thread.
 */
package com.brirevan.i3launcher;

import android.os.Looper;
import android.util.Pair;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.functions.Actions;
import rx.Completable;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.Observable;
import rx.functions.Action1;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;

/**
 * RxJava操作工具类
 *
 */
public class RxUtils2 {

    private static final String TAG = "RxUtils";

    /**
     * volatile makes the double-checked locking in getIoScheduler publish a fully built scheduler.
     */
    private static volatile Scheduler ioScheduler;

    private static final Action1<Throwable> defaultErrorAction =
            new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.error(TAG, ":", throwable);
                }
            };

    public static Action1<Throwable> getDefaultErrorAction() {
        return defaultErrorAction;
    }

    /**
     * Only a signal to emit; its value is never read.
     */
    private static final Object emptyTrigger = new Object();

    /**
     * Each subscription receives the same item and then completion, synchronously on the
     * subscribing thread.
     */
    public static <T> Observable<T> just(final T item) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onNext(item);
                subscriber.onCompleted();
            }
        });
    }


    public static Action0 completedLogAction(final String tag) {
        return new Action0() {
            @Override
            public void call() {
                Logger.debug(tag, "onCompleted");
            }
        };
    }

    public static <T> Action1<T> nextLogAction(final String tag) {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                Logger.info(tag, "onNext:" + t);
            }
        };
    }

    public static Action1<Throwable> errorLogAction(final String tag) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(tag, "onError: ", throwable);
            }
        };
    }

    /**
     * Called from the main thread, the runnable moves to Schedulers.io(). From any other thread it
     * runs synchronously before this method returns. Exceptions it throws are logged, not
     * rethrown.
     */
    public static void runInBackground(final Runnable runnable) {
        Observable.just(emptyTrigger)
                .compose(ioThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }


    /**
     * The thread decision is made here, when compose applies the transformer, not later at
     * subscribe time; the runnable itself only runs once subscribed.
     */
    public static Observable<Object> observableOnCurrentOrMain(final Runnable runnable) {
        return Observable.just(emptyTrigger)
                .compose(mainThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    public static Observable<Object> observableInBackground(final Runnable runnable) {
        return Observable.just(emptyTrigger)
                .compose(ioThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }


    /**
     * delay emits on a computation thread, and observeOn then moves the runnable to the main
     * thread.
     */
    public static Observable<Object> delayedObservableOnMain(long delay, TimeUnit timeUnit, final Runnable runnable) {
        return Observable.just(emptyTrigger)
                .delay(delay, timeUnit)
                .observeOn(MainThreadScheduler.get())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }


    /**
     * Checked exceptions from the callable are wrapped in RuntimeException, so onError receives
     * the original as its cause.
     */
    public static <T> Observable<T> callInBackground(final Callable<T> callable) {
        return Observable.just(emptyTrigger)
                .compose(ioThreadTransformer)
                .map(new Func1<Object, T>() {
                    @Override
                    public T call(Object object) {
                        try {
                            return callable.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }


    public static <T> Observable<T> callOnCurrentOrMain(final Callable<T> callable) {
        return Observable.just(emptyTrigger)
                .compose(mainThreadTransformer)
                .map(new Func1<Object, T>() {
                    @Override
                    public T call(Object object) {
                        try {
                            return callable.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * Same thread rule as callOnCurrentOrMain: it runs inline when built on the main thread and is
     * otherwise posted there.
     */
    public static <T, V> Observable<Pair<T, V>> callPair(final Callable<Pair<T, V>> callable) {
        return Observable.just(emptyTrigger)
                .compose(mainThreadTransformer)
                .map(new Func1<Object, Pair<T, V>>() {
                    @Override
                    public Pair<T, V> call(Object object) {
                        try {
                            return callable.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }


    /**
     * Alias of runInBackground, as is runOnIoThread below.
     */
    public static void runAsync(final Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runOnIoThread(final Runnable runnable) {
        runInBackground(runnable);
    }

    /**
     * From the main thread the runnable runs before this returns; from another thread it is posted
     * to the main thread.
     */
    public static void runOnCurrentOrMain(final Runnable runnable) {
        Observable.just(emptyTrigger)
                .compose(mainThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }

    /**
     * Unlike runOnCurrentOrMain, errors are dropped without logging.
     */
    public static void runOnCurrentOrMainSilently(final Runnable runnable) {
        Observable.just(emptyTrigger)
                .compose(mainThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), RxUtils2.<Throwable>emptyErrorAction());
    }

    /**
     * subscribeOn(immediate) does not move the work, so the runnable runs on the computation
     * thread that delay emits on.
     */
    public static void runDelayed(final long delay,
                                  final TimeUnit timeUnit, final Runnable runnable) {
        Observable.just(emptyTrigger)
                .delay(delay, timeUnit)
                .subscribeOn(Schedulers.immediate())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }

    public static void runDelayedOnMain(final long delay,
                                        final TimeUnit timeUnit, final Runnable runnable) {
        Observable.just(emptyTrigger)
                .delay(delay, timeUnit)
                .observeOn(MainThreadScheduler.get())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }


    /**
     * Cold counterpart of runDelayed: same computation thread, but only after the caller
     * subscribes.
     */
    public static Observable<Object> delayedObservable(long delay, TimeUnit timeUnit, final Runnable runnable) {
        return Observable.just(emptyTrigger)
                .delay(delay, timeUnit)
                .subscribeOn(Schedulers.immediate())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    /**
     * 执行操作，并记录完成与错误日志
     *
     * @param tag    日志标签
     * @param action 待执行操作
     */
    public static void subscribeWithLog(final String tag, final Action0 action) {
        // fromAction runs the action on the calling thread, and observeOn(immediate) keeps it
        // there, so completion or the error is logged under tag before this returns.
        Completable.fromAction(action)
                .observeOn(Schedulers.immediate())
                .subscribe(RxUtils2.completedLogAction(tag), RxUtils2.errorLogAction(tag));
    }

    /**
     * The action runs on whichever thread subscribes, because observeOn(Schedulers.immediate())
     * does not change threads.
     */
    public static Completable completableOnMain(final Action0 action) {
        return Completable.fromAction(action)
                .observeOn(Schedulers.immediate());
    }


    /**
     * Actions.empty() is a typed no-op, used here as both onNext and silent onError.
     */
    public static <T> Action1<T> emptyErrorAction() {
        return Actions.empty();
    }

    public static Action0 emptyCompletedAction() {
        return Actions.empty();
    }

    /**
     * Same path as runDelayedOnMain with the delay fixed in milliseconds.
     */
    public static void runAfterMillis(final Runnable runnable, long millis) {
        Observable.just(emptyTrigger)
                .delay(millis, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadScheduler.get())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }

    /**
     * The runnable runs on the computation thread that delay emits on, because
     * subscribeOn(immediate) does not move it.
     */
    public static void runAfterMillisOnIo(final Runnable runnable, long millis) {
        Observable.just(emptyTrigger)
                .delay(millis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.immediate())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }

    // 当前非主线程时切换到主线程调度器，否则保持当前线程
    public static Observable.Transformer<Object, Object> mainThreadTransformer =
            new Observable.Transformer<Object, Object>() {
                @Override
                public Observable<Object> call(Observable<Object> observable) {
                    // Runs on the thread building the chain: there the chain is returned
                    // unchanged, while elsewhere emissions are moved to the main thread.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        return observable;
                    } else {
                        return observable.observeOn(MainThreadScheduler.get());
                    }
                }
            };

    // 当前为主线程时切换到IO线程，否则保持当前线程
    public static Observable.Transformer<Object, Object> ioThreadTransformer =
            new Observable.Transformer<Object, Object>() {
                @Override
                public Observable<Object> call(Observable<Object> observable) {
                    // Mirror of the main-thread check: only work started on the main thread is
                    // moved to Schedulers.io().
                    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                        return observable;
                    } else {
                        return observable.observeOn(Schedulers.io());
                    }
                }
            };

    public static Scheduler getIoScheduler() {
        // Double-checked locking ensures only one executor is ever created, even when several
        // threads race here.
        if (ioScheduler == null) {
            synchronized (RxUtils2.class) {
                if (ioScheduler == null) {
                    // A single thread means tasks on this scheduler run one at a time, in
                    // submission order.
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    ioScheduler = Schedulers.from(executorService);
                }
            }
        }
        return ioScheduler;
    }

    public static void unsubscribeQuietly(Subscription subscription) {
        // A null or already-unsubscribed subscription is ignored, so repeated calls do nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

}
