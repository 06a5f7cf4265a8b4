/*
 * Sends function-list sync requests through one shared FunManagerRequest and hands each response
 * to a caller-supplied FunResultListener. Every request is subscribed on the RxJava io scheduler
 * with no observeOn added here, so listeners are called on the thread the request emits on rather
 * than the caller's. A failed full sync feeds a retry path that asks FunSwitchManager2 to sync
 * again, either at once or once connectivity returns. That path is bounded by a counter kept on
 * the singleton. The other requests only log their errors.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import rx.functions.Action1;
import rx.Subscriber;
import android.content.Context;

import com.brirevan.funmanager.net.bean.LinkSwitchBeanBody;
import com.brirevan.funmanager.net.bean.NetCallbackParams;
import com.brirevan.funmanager.net.bean.NetCallbackRespond;
import com.brirevan.funmanager.net.bean.NetFunAllParams;
import com.brirevan.funmanager.net.bean.NetFunAllRespond;
import com.brirevan.funmanager.net.bean.NetFunParams;
import com.brirevan.funmanager.net.bean.NetFunRespond;
import com.brirevan.utils.system.NetworkUtils;

import java.util.concurrent.atomic.AtomicReference;

/**
 * @Description: 功能列表网络请求接口实现类
 */
public class FunHttpServeImpl extends ContextHolder implements FunHttpServe {

    /**
     * Holds the lazily created singleton; getInstance sets it with compareAndSet so that
     * concurrent first calls agree on one instance.
     */
    private static final AtomicReference<FunHttpServeImpl> instance = new AtomicReference<>();

    private static final String TAG = "FunHttpServeImpl";
    private FunManagerRequest funRequest;
    /**
     * Counts retries made after full-sync failures. It is only ever increased, so the limit of
     * five applies across the singleton's lifetime, not per call.
     */
    private int retryCount = 0;

    /**
     * Lock-free lazy creation: if two threads race, both may build an instance, but only the one
     * that wins compareAndSet is stored. The loser loops and returns the stored one, so the
     * context kept is the one from the winning call.
     */
    public static FunHttpServeImpl getInstance(Context context) {
        for (; ; ) {
            FunHttpServeImpl funManagerServe = instance.get();
            if (funManagerServe != null) {
                return funManagerServe;
            }
            funManagerServe = new FunHttpServeImpl(context);
            if (instance.compareAndSet(null, funManagerServe)) {
                return funManagerServe;
            }
        }
    }

    private FunHttpServeImpl(Context context) {
        super(context);
        funRequest = new FunManagerRequest(context);
    }

    @Override
    public void syncAllFun(NetFunAllParams params, final FunResultListener resultListener) {
        // Success goes to onFunAllResult. Any error is routed to handleSyncAllError, which may
        // start another full sync through FunSwitchManager2.
        funRequest.syncAllFun(params).subscribeOn(Schedulers.io())
                .subscribe(
                        respond -> {
                            if (resultListener != null) {
                                resultListener.onFunAllResult(respond);
                            }
                        }, throwable -> handleSyncAllError(throwable));
    }

    /**
     * 处理同步所有功能异常
     */
    private void handleSyncAllError(Throwable throwable) {
        Logger.error(TAG, "syncAllFun:", throwable);
        retrySync();
    }

    /**
     * Retries by asking FunSwitchManager2 for a fresh full sync rather than by resubscribing here.
     * Once retryCount reaches 5 it returns without retrying, so the sixth failure logs retryCount
     * = 5 and stops.
     */
    private void retrySync() {
        Logger.debug(TAG, "dealErrorRetry retryCount = " + retryCount);
        if (retryCount >= 5) {
            return;
        }

        retryCount++;

        // With a network the retry starts at once; without one it waits for the connectivity
        // listener registered below.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            FunSwitchManager2.getInstance(mContext).syncAllFun();
        } else {
            // 监听到已联网或者网络状态改变后才进行重试
            ConnectivityMonitor.ConnectivityListener connectivityListener
                    = new ConnectivityMonitor.ConnectivityListener() {
                @Override
                public void onConnectivityChanged(final boolean isConnectedNet,
                        final boolean changed) {
                    if (isConnectedNet || changed) {
                        // The listener removes itself before syncing, so this registration
                        // triggers at most one retry.
                        ConnectivityMonitor.getInstance(mContext).removeListener(this);
                        FunSwitchManager2.getInstance(mContext).syncAllFun();
                    }
                }
            };
            ConnectivityMonitor.getInstance(mContext).addListener(connectivityListener);
        }
    }

    @Override
    public void syncFun(final NetFunParams params, final FunResultListener resultListener) {
        // Unlike syncAllFun, errors here are only logged and never lead to a retry.
        funRequest.syncFun(params).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleFunRespond((NetFunRespond) o);
                    }

                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "syncFun onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "syncFun onError " + e);
                    }

                    public void handleFunRespond(NetFunRespond respond) {
                        Logger.debug(TAG, "syncFun onNext " + respond);
                        if (resultListener != null) {
                            resultListener.onFunResult(params.getInstall(), respond);
                        }
                    }
                });
    }

    @Override
    public void syncCallback(NetCallbackParams params, final FunResultListener resultListener) {
        // Errors are logged through RxUtils.logError under a _callback tag; the listener hears
        // only about successful responses.
        funRequest.callback(params)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1() {
                            @Override
                            public void call(Object o) {
                                handleCallbackRespond((NetCallbackRespond) o);
                            }

                            public void handleCallbackRespond(
                                    NetCallbackRespond netCallbackRespond) {
                                Logger.debug(TAG, "callback onNext " + netCallbackRespond);
                                if (resultListener != null) {
                                    resultListener.onCallbackResult(netCallbackRespond);
                                }
                            }
                        },
                        RxUtils.logError(TAG + "_callback")
                );
    }

    @Override
    public void syncLinkSwitch(LinkSwitchBeanBody linkBeanBody) {
        // The response is only logged and no listener is notified. Errors share the _callback log
        // tag used by syncCallback.
        funRequest.linkSwitchCallback(linkBeanBody)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1() {
                            @Override
                            public void call(Object o) {
                                handleLinkSwitchRespond((NetCallbackRespond) o);
                            }

                            public void handleLinkSwitchRespond(
                                    NetCallbackRespond netCallbackRespond) {
                                Logger.debug(TAG, "callback onNext " + netCallbackRespond);
                            }
                        }, RxUtils.logError(TAG + "_callback"));
    }

    /**
     * 功能开关请求结果回调
     */
    public interface FunResultListener {

        /**
         * Called once for each successful syncFun response, together with the install value taken
         * from its request.
         */
        void onFunResult(int install, NetFunRespond netFunRespond);

        void onCallbackResult(NetCallbackRespond netCallbackRespond);

        void onFunAllResult(NetFunAllRespond respond);
    }
}
