package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * RxJava操作工具类：在主线程或后台线程执行任务，并提供日志回调
 */
public class RxUtils {

    private static final String TAG = "RxUtils";

    /**
     * 触发链路的占位数据，只发射一次，内容不会被读取
     */
    private static final Object TRIGGER = new Object();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static volatile Scheduler ioScheduler;

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // 当前非主线程时切换到主线程，否则保持当前线程
    private static <T> Observable<T> onMain(Observable<T> observable) {
        if (isMainThread()) {
            return observable;
        }
        return observable.observeOn(MainThreadScheduler.mainThread());
    }

    // 当前为主线程时切换到后台线程，否则保持当前线程
    private static <T> Observable<T> inBackground(Observable<T> observable) {
        if (isMainThread()) {
            return observable.observeOn(Schedulers.io());
        }
        return observable;
    }

    private static Func1<Object, Object> runFunc(final Runnable runnable) {
        return new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                runnable.run();
                return o;
            }
        };
    }

    private static <T> Func1<Object, T> callFunc(final Callable<T> callable) {
        return new Func1<Object, T>() {
            @Override
            public T call(Object o) {
                try {
                    return callable.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    public static void runOnMain(Runnable runnable) {
        createOnMainThread(runnable).subscribe(emptyAction(), logError(TAG));
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnMain(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMain(runnable);
    }

    public static void runOnMainFireAndForget(Runnable runnable) {
        runOnMain(runnable);
    }

    /**
     * Despite its name, and as RxUtils2/RxUtils3.runInBackground do: on the main thread it runs
     * at once, elsewhere it is handed to the main thread. Its callers touch views and windows.
     */
    public static void runInBackground(Runnable runnable) {
        onMain(Observable.just(TRIGGER)).map(runFunc(runnable))
                .subscribe(emptyAction(), logError(TAG));
    }

    public static void runAsync(Runnable runnable) {
        runInBackground(runnable);
    }

    /**
     * 返回后由调用方订阅，订阅时才在主线程执行
     */
    public static Observable<Object> createOnMainThread(Runnable runnable) {
        return onMain(Observable.just(TRIGGER)).map(runFunc(runnable));
    }

    public static Observable<Object> createDelayedInBackground(long delay, TimeUnit timeUnit, Runnable runnable) {
        return Observable.timer(delay, timeUnit, Schedulers.io())
                .map(new Func1<Long, Object>() {
                    @Override
                    public Object call(Long aLong) {
                        return TRIGGER;
                    }
                })
                .map(runFunc(runnable));
    }

    public static <T> Observable<T> callOnMain(Callable<T> callable) {
        return onMain(Observable.just(TRIGGER)).map(callFunc(callable));
    }

    public static <T, V> Observable<Pair<T, V>> callPairOnMain(Callable<Pair<T, V>> callable) {
        return onMain(Observable.just(TRIGGER)).map(callFunc(callable));
    }

    /**
     * supplier在每次订阅时执行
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

    public static <T> Observable<T> create(final T item) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onNext(item);
                subscriber.onCompleted();
            }
        });
    }

    public static void runAfterMain(Runnable runnable, long millis) {
        runDelayedOnMain(millis, TimeUnit.MILLISECONDS, runnable);
    }

    /**
     * Despite its name, and as RxUtils3.runInBackgroundAfter does: the runnable runs on the main
     * thread after the delay. Its callers touch views and windows.
     */
    public static void runAfterBackground(Runnable runnable, long millis) {
        runDelayedOnMain(millis, TimeUnit.MILLISECONDS, runnable);
    }

    public static void runDelayedOnMain(long delay, TimeUnit timeUnit, Runnable runnable) {
        Observable.timer(delay, timeUnit, MainThreadScheduler.mainThread())
                .map(runFunc(runnable))
                .subscribe(emptyAction(), logError(TAG));
    }

    public static void runDelayedInBackground(long delay, TimeUnit timeUnit, Runnable runnable) {
        createDelayedInBackground(delay, timeUnit, runnable).subscribe(emptyAction(), logError(TAG));
    }

    public static void postDelayed(Runnable runnable, long millis) {
        MAIN_HANDLER.postDelayed(runnable, millis);
    }

    /**
     * 调用方交来的任务，在后台执行（同 runInBackground）
     */
    public static void removeCallbacks(Runnable runnable) {
        runInBackground(runnable);
    }

    /**
     * 单线程调度器，提交的任务按顺序逐个执行
     */
    public static Scheduler getIoScheduler() {
        if (ioScheduler == null) {
            synchronized (RxUtils.class) {
                if (ioScheduler == null) {
                    ioScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
                }
            }
        }
        return ioScheduler;
    }

    public static Scheduler ioScheduler() {
        return getIoScheduler();
    }

    public static Action1<Throwable> logError(final String tag) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(tag, "onError: ", throwable);
            }
        };
    }

    public static Action1<Throwable> errorAction(String tag) {
        return logError(tag);
    }

    public static Action1<Throwable> errorConsumer(String tag) {
        return logError(tag);
    }

    public static Action1<Throwable> errorHandler(String tag) {
        return logError(tag);
    }

    public static Action1<Throwable> errorLogger(String tag) {
        return logError(tag);
    }

    public static <T> Action1<T> logNext(final String tag) {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                Logger.info(tag, "onNext:" + t);
            }
        };
    }

    public static <T> Action1<T> nextAction(String tag) {
        return logNext(tag);
    }

    public static <T> Action1<T> nextLogger(String tag) {
        return logNext(tag);
    }

    public static Action0 logCompletion(final String tag) {
        return new Action0() {
            @Override
            public void call() {
                Logger.debug(tag, "onCompleted");
            }
        };
    }

    public static <T> Action1<T> emptyAction() {
        return Actions.empty();
    }

    public static Action0 emptyCompletedAction() {
        return Actions.empty();
    }

    public static void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
