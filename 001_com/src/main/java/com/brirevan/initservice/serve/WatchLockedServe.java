/*
 * Fetches the owner message shown while the watch is locked and publishes it in two places: as a
 * sticky WatchLockedMessageEvent on the default EventBus and in InitSharedTool storage. One lazily
 * created, process-wide instance holds the application context, a LeaveMessageRequest and a cached
 * watch id. getOwnerMsg sends the request on the io scheduler and retries failures up to three
 * times, two seconds apart. When it gets a message it publishes that, and on failure or a missing
 * message it publishes an empty string.
 */
package com.brirevan.initservice.serve;

import android.content.Context;
import android.text.TextUtils;

import rx.functions.Func2;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.LeaveMessageRequest;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.data.bean.WatchLockedMessageBean;
import com.brirevan.i3launcher.data.bean.WatchLockedMessageRequest;
import com.brirevan.initservice.event.WatchLockedMessageEvent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 手表锁定相关逻辑
 */
public class WatchLockedServe {
    private static final String TAG = "WatchLockedServe";

    /**
     * 获取机主失败重试间隔时间
     */
    private static final int NET_RETRY_INTERVAL = 2;
    /**
     * 获取机主失败重试次数
     */
    private static final int NET_RETRY_COUNT = 2;
    /**
     * Holds the single instance; it is set once through compareAndSet, so concurrent first calls
     * end up sharing one object.
     */
    private static final AtomicReference<WatchLockedServe> INSTANCE = new AtomicReference<>();
    private Context mContext;
    private LeaveMessageRequest mWatchLockedProxy;
    private String mWatchId;

    public static WatchLockedServe getInstance(Context context) {
        WatchLockedServe current;
        // Lock-free lazy init: if another thread wins the compareAndSet race, the loop rereads and
        // returns the winner's instance, and the one built here is dropped. The context passed on
        // later calls is ignored.
        do {
            current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            WatchLockedServe serve = new WatchLockedServe(context);
            if (INSTANCE.compareAndSet(null, serve)) {
                return serve;
            }
        } while (true);
    }

    private WatchLockedServe(Context context) {
        // Keeps the application context so that the long-lived singleton does not hold a
        // short-lived context.
        mContext = context.getApplicationContext();
        mWatchLockedProxy = new LeaveMessageRequest(mContext);
    }

    private String getWatchId(Context context) {
        // Caches the watch id: while WatchUtil yields null or empty, each call asks again, and the
        // first non-empty id is kept for the life of the instance.
        if (TextUtils.isEmpty(mWatchId)) {
            mWatchId = WatchUtil.getWatchId();
        }
        return mWatchId;
    }

    /**
     * 获取机主信息
     */
    public void getOwnerMsg() {
        // Nothing is sent until subscribe at the end of the chain, and subscribeOn puts the first
        // request on the io scheduler.
        mWatchLockedProxy.getLeaveMessage2(new WatchLockedMessageRequest(getWatchId(mContext)))
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {

                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        // The attempt numbers passed here run from 1 to NET_RETRY_COUNT + 2, that
                        // is 1 to 4. Each error is logged with its attempt number, which is then
                        // passed on unchanged; the error after the third retry is passed on.
                        final Throwable[] lastError = new Throwable[1];
                        return errors.zipWith(Observable.range(1, NET_RETRY_COUNT + 2), new Func2<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer integer) {
                                        lastError[0] = throwable;
                                        Logger.info(TAG, "getOwnerMsg 重试次数：" + integer);
                                        return integer;
                                    }
                                }).
                                flatMap(new Func1<Integer, Observable<? extends Long>>() {
                                    @Override
                                    public Observable<? extends Long> call(Integer integer) {
                                        // Attempts 1 to 3 each wait NET_RETRY_INTERVAL (2 s) and
                                        // then resubscribe, so the worst case is four requests
                                        // with about 6 s of waiting in between.
                                        if (integer > NET_RETRY_COUNT + 1) {
                                            return Observable.<Long>error(lastError[0]);
                                        }
                                        return Observable.timer(NET_RETRY_INTERVAL, TimeUnit.SECONDS);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<WatchLockedMessageBean>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "getOwnerMsg onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Reached only after the retries are exhausted; it overwrites both the
                        // sticky event and the stored message with an empty string, so no earlier
                        // owner message is left in place.
                        Logger.error(TAG, "getOwnerMsg onError: ", throwable);
                        EventBus.getDefault().postSticky(new WatchLockedMessageEvent(""));
                        InitSharedTool.saveOwnerMessage(mContext, "");
                    }

                    @Override
                    public void onNext(WatchLockedMessageBean watchLockedMessageBean) {
                        Logger.info(TAG, "getOwnerMsg onNext watchLockedMessageBean: " + watchLockedMessageBean);

                        // A null bean or a null message is handled like a failure and both
                        // channels get an empty string; an empty but non-null message is published
                        // as it is.
                        if (null != watchLockedMessageBean && watchLockedMessageBean.getMessage() != null) {
                            EventBus.getDefault().postSticky(new WatchLockedMessageEvent(watchLockedMessageBean.getMessage()));
                            InitSharedTool.saveOwnerMessage(mContext, watchLockedMessageBean.getMessage());
                        } else {
                            EventBus.getDefault().postSticky(new WatchLockedMessageEvent(""));
                            InitSharedTool.saveOwnerMessage(mContext, "");
                        }
                    }
                });
    }
}
