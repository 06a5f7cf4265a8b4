/*
 * Pulls the big data whitelist configuration from the server and hands it to BehaviorUtil as a
 * JSON filter config. A pull happens once when the scene-3 task runs, and again each time the
 * whitelist pull broadcast arrives. This works because the constructor registers a receiver for
 * that action on the application context, and release unregisters it. Each pull sends the last
 * saved version, retries failed requests, and on success stores the returned version for the next
 * request.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.initservice.behavior.BehaviorEvent;
import com.brirevan.initservice.behavior.net.BigDataHttpProxy;
import com.brirevan.initservice.behavior.net.FilterResponseBody;
import com.brirevan.utils.storage.SharedManager;

import java.util.concurrent.TimeUnit;
import rx.functions.Func2;
import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 拉取大数据白名单配置主要类
 * 先是注册广播 "com.brirevan.bigData.action.pull.whitelist" 拉取配置
 *
 */
public class BigDataFilterTask extends BaseTask {

    public static final String TASK_NAME = "BigDataFilterTask";

    private static final String LAST_PULL_KEY = "last_pull_success_white_list";

    /**
     * Dispatches on the intent action so more actions can become extra cases; a null intent is
     * logged and a null action is ignored, rather than either one throwing.
     */
    private final BroadcastReceiver pullReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.d(TASK_NAME, "pullReceiver onReceive: intent is null");
                return;
            }
            String action = intent.getAction();
            Logger.i(TASK_NAME, "pullReceiver onReceive: action=" + action);
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.brirevan.bigData.action.pull.whitelist":
                    pullWhiteList(context);
                    break;

                default:
                    break;
            }
        }
    };

    public BigDataFilterTask(Context context) {
        super(TASK_NAME, context);
        // Registration happens at construction, before doTask runs, so a broadcast can trigger a
        // pull even before the scheduled one; the receiver stays registered until release is
        // called.
        appContext.registerReceiver(pullReceiver, new IntentFilter("com.brirevan.bigData.action.pull.whitelist"));
    }

    /**
     * Static so that the receiver and doTask share one path; the request is subscribed on the io
     * scheduler and this method returns at once without a result.
     */
    public static void pullWhiteList(final Context context) {
        BigDataHttpProxy proxy = new BigDataHttpProxy(context);
        Observable<FilterResponseBody> repeat = proxy.bigDataWhitelistConfig(getLastPullVersion(context))
                .retryWhen(new Func1() {
                    @Override
                    public Object call(Object observable) {
                        return retryDelay((Observable<? extends Throwable>) observable);
                    }

                    // zipWith pairs each failure with the numbers 1, 2, 3 from Observable.range,
                    // so the first error is logged as retry 1 and reported through
                    // BehaviorEvent.whiteListUploadFail; once the three numbers are used up, no
                    // further failure is paired with a count.
                    public Observable<?> retryDelay(Observable<? extends Throwable> attempts) {
                        // 最多重试3次，每次间隔30秒
                        return attempts.zipWith(Observable.range(1, 3), new Func2() {
                            @Override
                            public Object call(Object throwable, Object i) {
                                return logRetry((Throwable) throwable, (Integer) i);
                            }

                            public Integer logRetry(Throwable throwable, Integer count) {
                                Logger.i(TASK_NAME, "bigDataFilterConfig 重试次数：" + count + "Throwable" + throwable.getMessage());
                                BehaviorEvent.whiteListUploadFail(context, throwable.getMessage());
                                return count;
                            }
                        }).flatMap(new Func1() {
                            @Override
                            public Object call(Object count) {
                                return delayRetry((Integer) count);
                            }

                            public Observable<? extends Long> delayRetry(Integer count) {
                                // The count is not used for the wait, so a pull that keeps failing
                                // is retried roughly 30, 60 and 90 seconds after the first
                                // failure, plus the time each request takes.
                                return Observable.timer(30L, TimeUnit.SECONDS);
                            }
                        });
                    }
                });
        repeat.subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<FilterResponseBody>() {
                    @Override
                    public void onNext(FilterResponseBody filterResponseBody) {
                        handleResponse(filterResponseBody);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logs, so a failed pull leaves the saved version and the current
                        // filter config untouched.
                        Logger.error(TASK_NAME, "bigDataWhitelistConfig", e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // A null body is only logged. Otherwise the version is saved first, then the
                    // funcs list is serialized with Gson; if funcs is null, Gson produces the
                    // string "null" for setFilterConfig.
                    public void handleResponse(FilterResponseBody filterResponseBody) {
                        if (filterResponseBody != null) {
                            String version = filterResponseBody.getVersion();
                            Gson gson = new Gson();
                            String bigDataTest = gson.toJson(filterResponseBody.getFuncs());

                            saveLastPullVersion(context, version);
                            Logger.d(TASK_NAME, "version : " + version + "," + "bigDataTest：" + bigDataTest);
                            BehaviorUtil.setFilterConfig(bigDataTest);
                        } else {
                            Logger.d(TASK_NAME, "filterResponseBody is null");
                        }
                    }
                });
    }

    public static void saveLastPullVersion(Context context, String value) {
        SharedManager.getInstance(context).saveString(LAST_PULL_KEY, value);
    }

    public static String getLastPullVersion(Context context) {
        // Falls back to "0" when no pull has ever succeeded, so the first request asks with
        // version "0".
        return SharedManager.getInstance(context).getString(LAST_PULL_KEY, "0");
    }


    @Override
    public void setup() {

    }

    @Override
    protected int getDefaultScene() {
        return 3;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsInRange(2, 3);
    }

    @Override
    protected int getDefaultPriority() {
        return 4;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    public void doTask() {
        pullWhiteList(appContext);
    }

    @Override
    public void release() {
        appContext.unregisterReceiver(pullReceiver);
    }


}
