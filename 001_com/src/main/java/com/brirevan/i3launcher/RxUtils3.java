/*
 * Wraps Runnables, Callables and Suppliers in RxJava 1 Observable and Completable chains that run
 * them on the main thread or on Schedulers2.background(), either at once or after a delay. Every
 * chain starts from the shared trigger object emitted by Observable.just. The two transformers
 * pick the thread by checking whether the caller is already on the main looper thread, and they
 * check at the moment compose is called. Every run* method except runOnMainThreadUnsafe subscribes
 * immediately and sends errors to logOnError(TAG). The create* and call* methods return cold
 * observables that do nothing until the caller subscribes. The logging factories and
 * unsubscribeQuietly supply shared subscriber callbacks.
 */
package com.brirevan.i3launcher;

import android.os.Looper;
import android.util.Pair;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import rx.functions.Actions;
import rx.Completable;
import rx.functions.Func1;
import rx.Observable;
import rx.functions.Action1;
import rx.Scheduler;
import rx.functions.Action0;
import rx.Subscriber;
import rx.Subscription;

/**
 * Static helpers that wrap Runnables, Callables and Suppliers into Observable and Completable
 * chains, plus shared logging handlers.
 */
public class RxUtils3 {

    private static final String TAG = "RxUtils";
    /**
     * Shared error handler that logs under this class's TAG with a bare ":" message, so callers
     * can reuse one instance instead of allocating their own.
     */
    private static final Action1<Throwable> errorLogger = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Logger.error(TAG, ":", throwable);
        }
    };

    /**
     * The only item ever emitted to start a chain; its value is ignored and serves just to fire
     * the downstream doOnNext or map once.
     */
    private static final Object trigger = new Object();
    /**
     * The thread check runs when compose is called, not at subscribe time. If the chain is
     * assembled on the main thread, it is left unchanged and runs on whichever thread later
     * subscribes. Otherwise the chain is moved onto the main thread.
     */
    public static Observable.Transformer<Object, Object> mainThreadTransformer = new Observable.Transformer<Object, Object>() {
        @Override
        public Observable<Object> call(Observable<Object> observable) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                return observable;
            } else {
                return observable.observeOn(MainThreadScheduler.mainThread());
            }
        }
    };

    /**
     * Mirror of mainThreadTransformer, also decided when compose is called. Off the main thread
     * the chain runs on the subscribing thread. On the main thread subscription is shifted to
     * Schedulers2.background().
     */
    public static Observable.Transformer<Object, Object> backgroundTransformer = new Observable.Transformer<Object, Object>() {
        @Override
        public Observable<Object> call(Observable<Object> observable) {
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                return observable;
            } else {
                return observable.subscribeOn(Schedulers2.background());
            }
        }
    };
    /**
     * Lazily created by getSingleThreadScheduler; volatile so that the unsynchronized first null
     * check sees a fully built scheduler.
     */
    private static volatile Scheduler scheduler = null;

    public static Action1<Throwable> getErrorLogger() {
        return errorLogger;
    }

    /**
     * Builds a new handler on each call, bound to the given tag.
     */
    public static Action1<Throwable> logOnError(final String tagName) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(tagName, "onError: ", throwable);
            }
        };
    }

    public static Action0 logCompleted(final String tagName) {
        return new Action0() {
            @Override
            public void call() {
                Logger.debug(tagName, "onCompleted");
            }
        };
    }

    /**
     * Concatenates t into the message, so a null item logs as "onNext:null".
     */
    public static <T> Action1<T> logOnNext(final String tagName) {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                Logger.info(tagName, "onNext:" + t);
            }
        };
    }

    /**
     * Actions.empty() returns a no-op that implements Action0 and Action1 alike, which lets this
     * method and emptyCompletedAction share it.
     */
    public static <T> Action1<T> emptyAction() {
        return Actions.empty();
    }

    public static Action0 emptyCompletedAction() {
        return Actions.empty();
    }

    /**
     * Double-checked locking on the class monitor. The first caller creates one single-thread
     * executor, and every later caller gets the same scheduler backed by it.
     */
    public static Scheduler getSingleThreadScheduler() {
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
     * Each subscription calls supplier.get() once on the subscribing thread, then emits the result
     * and completes. Nothing is cached between subscriptions.
     */
    public static <T> Observable<T> fromSupplier(final Supplier<T> supplier) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onNext(supplier.get());
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Fire-and-forget: runs the action on Schedulers2.background(), logs completion at debug level
     * and errors at error level, both under the given tag.
     */
    public static void subscribeLogged(final String tag, Action0 action) {
        Completable
                .fromAction(action)
                .subscribeOn(Schedulers2.background())
                .subscribe(logCompleted(tag), logOnError(tag));
    }

    /**
     * Nothing runs until the caller subscribes to the returned Completable.
     */
    public static Completable toMainCompletable(Action0 action) {
        // subscribeOn the main thread scheduler makes the action run there, whichever thread
        // subscribes.
        return Completable
                .fromAction(action)
                .subscribeOn(MainThreadScheduler.mainThread());
    }

    /**
     * When called off the main thread, the runnable runs synchronously before this method returns.
     * When called on the main thread, it is handed to the background scheduler. A throwing
     * runnable is logged under TAG.
     */
    public static void runInBackground(final Runnable runnable) {
        Observable.just(trigger)
                .compose(backgroundTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }

    /**
     * Checked exceptions from the callable are wrapped in RuntimeException, which map turns into
     * an onError for the subscriber. The callable runs only once someone subscribes.
     */
    public static <T> Observable<T> callInBackground(final Callable<T> callable) {
        return Observable.just(trigger)
                .compose(backgroundTransformer)
                .map(new Func1<Object, T>() {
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


    /**
     * The callable runs on the main thread if this was called off it; if called on the main
     * thread, it runs on whatever thread subscribes.
     */
    public static <T> Observable<T> callOnMainThread(final Callable<T> callable) {
        return Observable.just(trigger)
                .compose(mainThreadTransformer)
                .map(new Func1<Object, T>() {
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
        Observable.just(trigger)
                .compose(mainThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }

    /**
     * Subscribes with only an onNext handler, so in RxJava 1 a throwing runnable surfaces as
     * OnErrorNotImplementedException instead of being logged.
     */
    public static void runOnMainThreadUnsafe(final Runnable runnable) {
        Observable.just(trigger)
                .compose(mainThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction());
    }


    /**
     * delay runs on RxJava's computation scheduler, and observeOn then always hops to the main
     * thread. So even a zero delay requested from the main thread runs the runnable later, never
     * inline.
     */
    public static void runDelayedOnMain(long time, TimeUnit timeUnit, final Runnable runnable) {
        Observable.just(trigger)
                .delay(time, timeUnit)
                .observeOn(MainThreadScheduler.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }

    /**
     * Cold version of runDelayedOnMain: the caller subscribes and owns the Subscription, and
     * unsubscribing before the delay ends means the runnable never runs.
     */
    public static Observable<Object> createDelayedMainObservable(long time, TimeUnit timeUnit, final Runnable runnable) {
        return Observable.just(trigger)
                .delay(time, timeUnit)
                .observeOn(MainThreadScheduler.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    /**
     * Like runDelayedOnMain, but the runnable always runs on Schedulers2.background() after the
     * delay, even when called from a background thread.
     */
    public static void runDelayedInBackground(long time, TimeUnit timeUnit, final Runnable runnable) {
        Observable.just(trigger)
                .delay(time, timeUnit)
                .observeOn(Schedulers2.background())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }


    /**
     * Same chain as runDelayedInBackground with the delay fixed in milliseconds and the arguments
     * in reverse order; for example, after = 500 waits half a second.
     */
    public static void runInBackgroundAfter(final Runnable runnable, long after) {
        Observable.just(trigger)
                .delay(after, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers2.background())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }

    /**
     * Same chain as runDelayedOnMain with the delay fixed in milliseconds.
     */
    public static void runOnMainAfter(final Runnable runnable, long after) {
        Observable.just(trigger)
                .delay(after, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadScheduler.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(emptyAction(), logOnError(TAG));
    }

    /**
     * Cold; the main-thread decision is still made now, when this method is called, not when the
     * caller subscribes.
     */
    public static Observable<Object> createMainObservable(final Runnable runnable) {
        return Observable.just(trigger)
                .compose(mainThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    /**
     * Cold; the background-or-inline decision is made now, from the calling thread.
     */
    public static Observable<Object> createBackgroundObservable(final Runnable runnable) {
        return Observable.just(trigger)
                .compose(backgroundTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    /**
     * Cold; the delay starts only when the caller subscribes, and the runnable then runs on
     * Schedulers2.background().
     */
    public static Observable<Object> createDelayedBackgroundObservable(long time, TimeUnit timeUnit, final Runnable runnable) {
        return Observable.just(trigger)
                .delay(time, timeUnit)
                .observeOn(Schedulers2.background())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    /**
     * The raw Func1 makes map yield a raw Observable, which the return accepts as an
     * unchecked conversion.
     */
    public static <T, V> Observable<Pair<T, V>> callPairOnMain(final Callable<Pair<T, V>> callable) {
        return Observable.just(trigger)
                .compose(mainThreadTransformer)
                .map(new Func1() {
                    @Override
                    public Object call(Object trigger) {
                        try {
                            // The cast matches the raw Func1's Object return type; a checked
                            // exception from the callable becomes a RuntimeException and reaches
                            // subscribers as onError.
                            return (Pair) callable.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * Tolerates null and already-unsubscribed subscriptions, so it can be called repeatedly or
     * during teardown without checks.
     */
    public static void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
