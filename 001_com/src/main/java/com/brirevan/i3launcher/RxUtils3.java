package com.brirevan.i3launcher;

import android.os.Looper;
import android.util.Pair;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import rx.functions.Actions;

/**
 * Static helpers that wrap Runnables, Callables and Suppliers into Observable2 and Completable2
 * chains, plus shared logging handlers.
 */
public class RxUtils3 {

    private static final String TAG = "RxUtils";
    /**
     * One shared handler; every error it gets is only logged under TAG.
     */
    private static final ResultCallback2<Throwable> errorLogger = new ResultCallback2<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Log2.error(TAG, ":", throwable);
        }
    };

    /**
     * Placeholder item that just(...) emits once to start each chain; its value is never read.
     */
    private static final Object trigger = new Object();
    public static Observable2.Transformer<Object, Object> mainThreadTransformer = new Observable2.Transformer<Object, Object>() {
        @Override
        public Observable2<Object> call(Observable2<Object> observable) {
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                return observable;
            } else {
                return observable.subscribeOn(Schedulers2.background());
            }
        }
    };

    public static Observable2.Transformer<Object, Object> backgroundTransformer = new Observable2.Transformer<Object, Object>() {
        @Override
        public Observable2<Object> call(Observable2<Object> observable) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                return observable;
            } else {
                return observable.subscribeOn(MainThreadSchedulers.mainThread());
            }
        }
    };
    /**
     * Volatile so the double-checked locking in getSingleThreadScheduler publishes a fully built
     * scheduler.
     */
    private static volatile Scheduler2 scheduler = null;

    public static ResultCallback2<Throwable> getErrorLogger() {
        return errorLogger;
    }

    /**
     * A new handler per call, so each caller logs under its own tag.
     */
    public static ResultCallback2<Throwable> logOnError(final String tagName) {
        return new ResultCallback2<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log2.error(tagName, "onError: ", throwable);
            }
        };
    }

    public static SimpleAction logCompleted(final String tagName) {
        return new SimpleAction() {
            @Override
            public void call() {
                Log2.debug(tagName, "onCompleted");
            }
        };
    }

    public static <T> ResultCallback2<T> logOnNext(final String tagName) {
        return new ResultCallback2<T>() {
            @Override
            public void call(T t) {
                Log2.info(tagName, "onNext:" + t);
            }
        };
    }

    /**
     * No-op onNext handler for chains where only errors matter.
     */
    public static <T> ResultCallback2<T> emptyAction() {
        return Actions.empty();
    }

    public static SimpleAction emptyCompletedAction() {
        return Actions.empty();
    }

    /**
     * Created on first call and shared afterwards; work on it runs on the one executor thread, so
     * submitted items never overlap.
     */
    public static Scheduler2 getSingleThreadScheduler() {
        if (scheduler == null) {
            synchronized (RxUtils3.class) {
                if (scheduler == null) {
                    scheduler = Schedulers2.from(Executors.newSingleThreadExecutor());
                }
            }
        }
        return scheduler;
    }

    /**
     * supplier.get() runs inside the subscribe callback, once per subscription, not when this is
     * called.
     */
    public static <T> Observable2<T> fromSupplier(final Supplier<T> supplier) {
        return Observable2.create(new Observable2.OnSubscribeCall<T>() {
            @Override
            public void call(Subscriber2<? super T> subscriber) {
                // onNext must come before onCompleted.
                subscriber.onNext(supplier.get());
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Fire and forget: nothing is returned to cancel, and completion and errors are only logged
     * under tag.
     */
    public static void subscribeLogged(final String tag, SimpleAction action) {
        Completable2
                .fromAction(action)
                .subscribeOn(Schedulers2.background())
                .subscribe(logCompleted(tag), logOnError(tag));
    }

    /**
     * Nothing runs until the caller subscribes to the returned Completable2.
     */
    public static Completable2 toMainCompletable(SimpleAction action) {
        return Completable2
                .fromAction(action)
                .subscribeOn(Schedulers2.background());
    }

    /**
     * A failure thrown by runnable is logged under TAG and not rethrown to the caller.
     */
    public static void runInBackground(final Runnable runnable) {
        Observable2.just(trigger)
                .compose(backgroundTransformer)
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }

    /**
     * Lazy: callable runs only on subscription, once per subscription.
     */
    public static <T> Observable2<T> callInBackground(final Callable<T> callable) {
        return Observable2.just(trigger)
                .compose(backgroundTransformer)
                .map(new MapFunction<Object, T>() {
                    @Override
                    public T call(Object o) {
                        try {
                            return callable.call();
                        } catch (Exception e) {
                            // Wrapping lets checked exceptions pass through map; subscribers get
                            // the RuntimeException with the original as its cause.
                            throw new RuntimeException(e);
                        }
                    }
                });
    }


    public static <T> Observable2<T> callOnMainThread(final Callable<T> callable) {
        return Observable2.just(trigger)
                .compose(mainThreadTransformer)
                .map(new MapFunction<Object, T>() {
                    @Override
                    public T call(Object o) {
                        try {
                            return callable.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    public static void runOnMainThread(final Runnable runnable) {
        Observable2.just(trigger)
                .compose(mainThreadTransformer)
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }

    /**
     * Unlike runOnMainThread, no error handler is passed, so a failure in runnable never reaches
     * logOnError.
     */
    public static void runOnMainThreadUnsafe(final Runnable runnable) {
        Observable2.just(trigger)
                .compose(mainThreadTransformer)
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction());
    }


    /**
     * The runnable runs once after the given delay; errors are logged under TAG.
     */
    public static void runDelayedOnMain(long time, TimeUnit timeUnit, final Runnable runnable) {
        Observable2.just(trigger)
                .delay(time, timeUnit)
                .observeOn(Schedulers2.background())
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }

    /**
     * Same chain as runDelayedOnMain but returned unsubscribed, so the delay starts only on
     * subscribe.
     */
    public static Observable2<Object> createDelayedMainObservable(long time, TimeUnit timeUnit, final Runnable runnable) {
        return Observable2.just(trigger)
                .delay(time, timeUnit)
                .observeOn(Schedulers2.background())
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    public static void runDelayedInBackground(long time, TimeUnit timeUnit, final Runnable runnable) {
        Observable2.just(trigger)
                .delay(time, timeUnit)
                .observeOn(MainThreadSchedulers.mainThread())
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }


    /**
     * after is always read as milliseconds.
     */
    public static void runInBackgroundAfter(final Runnable runnable, long after) {
        Observable2.just(trigger)
                .delay(after, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadSchedulers.mainThread())
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }

    public static void runOnMainAfter(final Runnable runnable, long after) {
        Observable2.just(trigger)
                .delay(after, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers2.background())
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }

    public static Observable2<Object> createMainObservable(final Runnable runnable) {
        return Observable2.just(trigger)
                .compose(mainThreadTransformer)
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    public static Observable2<Object> createBackgroundObservable(final Runnable runnable) {
        return Observable2.just(trigger)
                .compose(backgroundTransformer)
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    public static Observable2<Object> createDelayedBackgroundObservable(long time, TimeUnit timeUnit, final Runnable runnable) {
        return Observable2.just(trigger)
                .delay(time, timeUnit)
                .observeOn(MainThreadSchedulers.mainThread())
                .doOnNext(new ResultCallback2<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    /**
     * The raw MapFunction makes map yield a raw Observable2, which the return accepts as an
     * unchecked conversion.
     */
    public static <T, V> Observable2<Pair<T, V>> callPairOnMain(final Callable<Pair<T, V>> callable) {
        return Observable2.just(trigger)
                .compose(mainThreadTransformer)
                .map(new MapFunction() {
                    @Override
                    public Object call(Object trigger) {
                        try {
                            return (Pair) callable.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * Null-safe and skips subscriptions already unsubscribed, so calling it twice is harmless.
     */
    public static void unsubscribeQuietly(Subscription2 subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
