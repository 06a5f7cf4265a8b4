package com.brirevan.i3launcher;

import android.os.Looper;
import android.util.Pair;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.functions.Actions;

/**
 * RxJava操作工具类
 *
 */
public class RxUtils2 {

    private static final String TAG = "RxUtils";

    private static volatile Scheduler2 ioScheduler;

    /**
     * Shared instance that only logs the throwable.
     */
    private static final ResultCallback2<Throwable> defaultErrorAction =
            new ResultCallback2<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log2.error(TAG, ":", throwable);
                }
            };

    public static ResultCallback2<Throwable> getDefaultErrorAction() {
        return defaultErrorAction;
    }

    /**
     * Seed value so that each chain emits exactly once; its content is never read.
     */
    private static final Object emptyTrigger = new Object();

    public static <T> Observable2<T> just(final T item) {
        return Observable2.create(new Observable2.OnSubscribeCall<T>() {
            @Override
            public void call(Subscriber2<? super T> subscriber) {
                // There is no unsubscription check: each subscriber gets the item, then
                // completion.
                subscriber.onNext(item);
                subscriber.onCompleted();
            }
        });
    }


    public static Action completedLogAction(final String tag) {
        return new Action() {
            @Override
            public void call() {
                Log2.debug(tag, "onCompleted");
            }
        };
    }

    public static <T> ResultCallback2<T> nextLogAction(final String tag) {
        return new ResultCallback2<T>() {
            @Override
            public void call(T t) {
                Log2.info(tag, "onNext:" + t);
            }
        };
    }

    public static ResultCallback2<Throwable> errorLogAction(final String tag) {
        return new ResultCallback2<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log2.error(tag, "onError: ", throwable);
            }
        };
    }

    public static void runInBackground(final Runnable runnable) {
        // Subscribes at once, with errorLogAction as the second callback. The thread choice is
        // made by ioThreadTransformer while this method runs.
        Observable2.just(emptyTrigger)
                .compose(ioThreadTransformer)
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }


    /**
     * Returned without subscribing, so the runnable runs only when the caller subscribes. The
     * thread check is already fixed when this method returns.
     */
    public static Observable2<Object> observableOnCurrentOrMain(final Runnable runnable) {
        return Observable2.just(emptyTrigger)
                .compose(mainThreadTransformer)
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    public static Observable2<Object> observableInBackground(final Runnable runnable) {
        return Observable2.just(emptyTrigger)
                .compose(ioThreadTransformer)
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }


    /**
     * Same chain as runDelayedOnMain, but returned without subscribing.
     */
    public static Observable2<Object> delayedObservableOnMain(long delay, TimeUnit timeUnit, final Runnable runnable) {
        return Observable2.just(emptyTrigger)
                .delay(delay, timeUnit)
                .subscribeOn(MainThreadScheduler.get())
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }


    /**
     * Checked exceptions from callable are wrapped in RuntimeException because map's function
     * cannot throw them.
     */
    public static <T> Observable2<T> callInBackground(final Callable<T> callable) {
        return Observable2.just(emptyTrigger)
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


    public static <T> Observable2<T> callOnCurrentOrMain(final Callable<T> callable) {
        return Observable2.just(emptyTrigger)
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
     * Uses mainThreadTransformer, like callOnCurrentOrMain, with the result typed as a Pair.
     */
    public static <T, V> Observable2<Pair<T, V>> callPair(final Callable<Pair<T, V>> callable) {
        return Observable2.just(emptyTrigger)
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


    public static void runOnCurrentOrMain(final Runnable runnable) {
        Observable2.just(emptyTrigger)
                .compose(mainThreadTransformer)
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }

    /**
     * Unlike runOnCurrentOrMain, no error callback is passed.
     */
    public static void runOnCurrentOrMainSilently(final Runnable runnable) {
        Observable2.just(emptyTrigger)
                .compose(mainThreadTransformer)
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction());
    }

    /**
     * Subscribes at once on Schedulers.immediate(). It differs from runDelayedOnMain only in that
     * scheduler.
     */
    public static void runDelayed(final long delay,
                                  final TimeUnit timeUnit, final Runnable runnable) {
        Observable2.just(emptyTrigger)
                .delay(delay, timeUnit)
                .subscribeOn(Schedulers.immediate())
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }

    public static void runDelayedOnMain(final long delay,
                                        final TimeUnit timeUnit, final Runnable runnable) {
        Observable2.just(emptyTrigger)
                .delay(delay, timeUnit)
                .subscribeOn(MainThreadScheduler.get())
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }


    /**
     * Same chain as runDelayed, but returned without subscribing.
     */
    public static Observable2<Object> delayedObservable(long delay, TimeUnit timeUnit, final Runnable runnable) {
        return Observable2.just(emptyTrigger)
                .delay(delay, timeUnit)
                .subscribeOn(Schedulers.immediate())
                .doOnNext(new ResultCallback2<Object>() {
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
    public static void subscribeWithLog(final String tag, final Action action) {
        // Logs onCompleted or the error under the given tag.
        Observable.fromAction(action)
                .observeOn(Schedulers.immediate())
                .subscribe(RxUtils2.completedLogAction(tag), RxUtils2.errorLogAction(tag));
    }

    public static Observable completableOnMain(final Action action) {
        return Observable.fromAction(action)
                .observeOn(Schedulers.immediate());
    }


    /**
     * Passed as the first subscribe callback, so emitted items are dropped.
     */
    public static <T> ResultCallback2<T> emptyErrorAction() {
        return Actions.empty();
    }

    public static Action emptyCompletedAction() {
        return Actions.empty();
    }

    /**
     * Same as runDelayedOnMain with the delay fixed to milliseconds.
     */
    public static void runAfterMillis(final Runnable runnable, long millis) {
        Observable2.just(emptyTrigger)
                .delay(millis, TimeUnit.MILLISECONDS)
                .subscribeOn(MainThreadScheduler.get())
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }

    /**
     * Same chain as runDelayed with a millisecond delay.
     */
    public static void runAfterMillisOnIo(final Runnable runnable, long millis) {
        Observable2.just(emptyTrigger)
                .delay(millis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.immediate())
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyErrorAction(), errorLogAction(TAG));
    }

    // 当前为主线程时切换到Schedulers.immediate()，否则保持当前线程
    public static Observable2.Transformer<Object, Object> mainThreadTransformer =
            new Observable2.Transformer<Object, Object>() {
                @Override
                public Observable2<Object> call(Observable2<Object> observable) {
                    // The thread is checked when this transformer is invoked while the chain is
                    // built, not when it is subscribed.
                    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                        return observable;
                    } else {
                        return observable.observeOn(Schedulers.immediate());
                    }
                }
            };

    // 当前非主线程时切换到主线程调度器，否则保持当前线程
    public static Observable2.Transformer<Object, Object> ioThreadTransformer =
            new Observable2.Transformer<Object, Object>() {
                @Override
                public Observable2<Object> call(Observable2<Object> observable) {
                    // The thread is checked when this transformer is invoked while the chain is
                    // built, not when it is subscribed.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        return observable;
                    } else {
                        return observable.observeOn(MainThreadScheduler.get());
                    }
                }
            };

    public static Scheduler2 getIoScheduler() {
        // Double-checked locking; volatile keeps other threads from seeing a half-built scheduler.
        if (ioScheduler == null) {
            synchronized (RxUtils2.class) {
                if (ioScheduler == null) {
                    // A single thread makes tasks on this scheduler run one at a time in
                    // submission order. The executor is never shut down.
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    ioScheduler = Schedulers.from(executorService);
                }
            }
        }
        return ioScheduler;
    }

    public static void unsubscribeQuietly(Subscription subscription) {
        // Null-safe and skips subscriptions already unsubscribed, so repeated calls do nothing
        // further.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

}
