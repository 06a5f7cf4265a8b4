/*
 * Broadcast receiver that, on the LOAD_UNLOCK_CONTENT action, refreshes one cached lock-screen
 * item chosen by the current hour: the greeting, the weather or the motion data. Each load method
 * reads its cache from AppSettingsStore, lets the chain go on only when the cache is empty or
 * stale, fetches new data, saves it as JSON and emits an empty string as a signal. onReceive keeps
 * the broadcast alive with goAsync, bounds the chain with a timeout, posts PowerEvent on each
 * signal and, five seconds after the chain ends, sets the next alarm and finishes the broadcast.
 */
package com.brirevan.keyguard.unlock;

import com.brirevan.i3launcher.UnlockNotificationHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import rx.functions.Action0;
import rx.functions.Action1;
import com.brirevan.i3launcher.DateUtil4;
import org.greenrobot.eventbus.EventBus;
import rx.functions.Func1;
import com.brirevan.i3launcher.GreetHttpHelper;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MotionNetProxy;
import rx.Observable;
import com.brirevan.i3launcher.PowerEvent;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SingletonRegistry;
import rx.Subscriber;
import com.brirevan.i3launcher.AppSettingsStore;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.WeatherListener;
import com.brirevan.i3launcher.WeatherServiceImpl;
import com.brirevan.initservice.status.network.TimeUtils;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.keyguard.unlock.http.bean.GreetResponse;
import com.brirevan.keyguard.unlock.http.bean.MotionResponse;
import com.brirevan.weather.module.weather.service.aidl.WeatherEntity;

import java.util.concurrent.TimeUnit;

public class UnlockContentAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "UnlockContentAlarmRecei";
    /**
     * Seconds allowed between subscription, each item and completion before the chain fails with a
     * timeout error and moves on to the finish step.
     */
    public static final int TIMEOUT_SECONDS = 8;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "], data = " + intent.getStringExtra("data"));
        String action = intent.getAction();
        // Any other action is ignored, and no alarm is set from here.
        if ("com.brirevan.initservice.action.LOAD_UNLOCK_CONTENT".equals(action)) {

            int[] timeInfo = TimeUtils.getCalendarElementArray(System.currentTimeMillis());
            // Element 3 of the calendar array is used as the hour of day; the helper's hour ranges
            // decide which cache to refresh.
            int hourOfDay = timeInfo[3];

            Observable<String> observable = null;

            // Early-morning hours refresh the greeting and the rest of the morning the weather;
            // evening hours refresh motion data, and any other hour leaves observable null.
            if (UnlockNotificationHelper.isMorningHour(hourOfDay)) {

                if (UnlockNotificationHelper.isEarlyMorningHour(hourOfDay)) {
                    observable = loadGreetCache(context);
                } else {
                    observable = loadWeatherCache(context);
                }

            } else if (UnlockNotificationHelper.isEveningHour(hourOfDay)) {
                observable = loadMotionCache(context);

            }

            // Returning before goAsync means no PendingResult is held and this broadcast sets no
            // new alarm.
            if (observable == null) {
                return;
            }

            // goAsync keeps the broadcast alive after onReceive returns; pendingResult.finish in
            // the doAfterTerminate step below is what completes it.
            final PendingResult pendingResult = goAsync();

            // The timeout sits after doOnSubscribe, so its window starts at subscription; a
            // TimeoutException reaches the error handler like any other failure.
            observable
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            Logger.info(TAG, "尝试预加载锁屏内容数据...");
                        }
                    })
                    .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            // doAfterTerminate runs after both completion and error, so the alarm
                            // is rescheduled and the broadcast finished in either case, both after
                            // a 5000 ms delay on the main thread.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SystemAlarm.setUnlockContentAlarmAsync(context);
                                    pendingResult.finish();
                                }
                            }, 5000);
                            Logger.info(TAG, "预加载锁屏内容数据结束");
                        }
                    })
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String value) {
                            handleResult(value);
                        }

                        public void handleResult(String strResult) {
                            // PowerEvent is posted only when some EventBus subscriber is
                            // registered for it; the string itself is ignored, since all three
                            // load methods emit only empty strings.
                            if (EventBus.getDefault().hasSubscriberForEvent(PowerEvent.class)) {
                                Logger.info(TAG, "通知更新锁屏UI...");
                                EventBus.getDefault().post(new PowerEvent());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            // Errors are only printed. The chain above still reaches the finish
                            // step through doAfterTerminate.
                            throwable.printStackTrace();
                        }
                    });

        }
    }

    /**
     * 加载早晚安缓存
     */
    private Observable<String> loadGreetCache(final Context context) {
        // Emits the cached greeting JSON once on an io thread and passes it on only when it is
        // empty or GreetResponse.isExpire reports it expired now; a fresh cache is dropped, and
        // switchIfEmpty then emits an empty string so onReceive still gets one item and posts
        // PowerEvent without a request.
        return Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        subscriber.onNext(AppSettingsStore.getUnlockNotificationDataCache(context));
                        subscriber.onCompleted();
                    }
                })
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // A cache that Gson cannot parse throws here; RxJava's filter routes that
                        // to onError, which still reaches the finish step in onReceive.
                        boolean success = TextUtils.isEmpty(s) || new Gson().fromJson(s, GreetResponse.class).isExpire(System.currentTimeMillis());
                        if (success) {
                            return true;
                        }
                        return false;
                    }
                })
                .flatMap(new Func1<String, Observable<GreetResponse>>() {
                    @Override
                    public Observable<GreetResponse> call(String s) {
                        Logger.info(TAG, "预加载 早晚安数据...");

                        // The watch account supplies the birthday for getGreet2; without a local
                        // account no request is made.
                        WatchAccountService watchAccountService = SingletonRegistry.get(WatchAccountService.class);
                        DbWatchAccount watchAccount = watchAccountService.getLocalWatchAccount();

                        if (watchAccount == null) {
                            return Observable.just(null);
                        }

                        Long birthday = watchAccount.getBirthday();
                        GreetHttpHelper httpHelper = new GreetHttpHelper(context);
                        return httpHelper.getGreet2(birthday);
                    }
                })
                .map(new Func1<GreetResponse, String>() {
                    @Override
                    public String call(GreetResponse greetResponse) {
                        Logger.info(TAG, "预加载 早晚安数据成功");
                        // Saved under the same cache key that UnlockNotificationView.showGreet
                        // reads; the empty string returned is only a done signal.
                        String json = new Gson().toJson(greetResponse);
                        AppSettingsStore.saveUnlockNotificationDataCache(context, json);
                        return "";
                    }
                })
                .switchIfEmpty(Observable.just(""))
                .subscribeOn(Schedulers.io());

    }

    /**
     * 加载天气缓存
     */
    private Observable<String> loadWeatherCache(final Context context) {
        // Same flow as loadGreetCache, but staleness is judged by date: the chain goes on only
        // when the cache is empty or its cacheDate differs from today formatted as yyyyMMdd, so
        // once a day's weather is saved, later runs that day make no request.
        return Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        subscriber.onNext(AppSettingsStore.getUnlockNotificationWeatherCache(context));
                        subscriber.onCompleted();
                    }
                })
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        boolean success = TextUtils.isEmpty(s) || !new Gson().fromJson(s, WeatherEntity.class).getCacheDate().equals(DateUtil4.formatNow("yyyyMMdd"));
                        if (success) {
                            return true;
                        }
                        return false;
                    }
                })
                .flatMap(new Func1<String, Observable<WeatherEntity>>() {
                    @Override
                    public Observable<WeatherEntity> call(String s) {
                        Logger.info(TAG, "预加载 天气数据...");
                        // fetchWeather waits on the weather service callbacks instead of making a
                        // direct request.
                        return fetchWeather(context);
                    }
                })
                .map(new Func1<WeatherEntity, String>() {
                    @Override
                    public String call(WeatherEntity entity) {
                        Logger.info(TAG, "预加载 天气数据成功");
                        // Stamping today's date before saving is what makes the filter above, and
                        // showWeather in the view, treat this entry as fresh for the rest of the
                        // day.
                        entity.setCacheDate(DateUtil4.formatNow("yyyyMMdd"));
                        String json = new Gson().toJson(entity);
                        AppSettingsStore.saveUnlockNotificationWeatherCache(context, json);
                        return "";
                    }
                })
                .switchIfEmpty(Observable.just(""))
                .subscribeOn(Schedulers.io());
    }


    /**
     * 加载运动缓存
     */
    private Observable<String> loadMotionCache(final Context context) {
        // Same flow for motion data, with the same date check on cacheDate and the fetch done by
        // MotionNetProxy.fetchMotion.
        return Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        subscriber.onNext(AppSettingsStore.getUnlockNotificationMotionCache(context));
                        subscriber.onCompleted();
                    }
                })
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        boolean success = TextUtils.isEmpty(s) || !(new Gson().fromJson(s, MotionResponse.class).getCacheDate().equals(DateUtil4.formatNow("yyyyMMdd")));
                        if (success) {
                            return true;
                        }
                        return false;
                    }
                })
                .flatMap(new Func1<String, Observable<MotionResponse>>() {
                    @Override
                    public Observable<MotionResponse> call(String s) {
                        Logger.info(TAG, "预加载 运动数据...");
                        return new MotionNetProxy(context).fetchMotion();
                    }
                })
                .map(new Func1<MotionResponse, String>() {
                    @Override
                    public String call(MotionResponse motionResponse) {
                        Logger.info(TAG, "预加载 运动数据成功");
                        WatchAccountService watchAccountService = SingletonRegistry.get(WatchAccountService.class);
                        final DbWatchAccount localWatchAccount = watchAccountService.getLocalWatchAccount();

                        // Saving needs the local account for the user name; without one nothing is
                        // stored, so the cache stays stale and the next evening run fetches again.
                        if (localWatchAccount != null) {
                            motionResponse.setUserName(localWatchAccount.getName());
                            motionResponse.setCacheDate(DateUtil4.formatNow("yyyyMMdd"));
                            AppSettingsStore.saveUnlockNotificationMotionCache(context, new Gson().toJson(motionResponse));
                        }
                        return "";
                    }
                })
                .switchIfEmpty(Observable.just(""))
                .subscribeOn(Schedulers.io());

    }

    /**
     * 获取天气内容
     */
    private Observable<WeatherEntity> fetchWeather(final Context context) {

        // Registers a one-shot weather callback and then binds the weather service;
        // onWeatherLoaded unregisters the callback and emits the entity, while completion comes
        // only from onRefresh, and until it arrives the chain is bounded by the timeout in
        // onReceive.
        return Observable
                .create(new Observable.OnSubscribe<WeatherEntity>() {

                    @Override
                    public void call(final Subscriber<? super WeatherEntity> subscriber) {

                        WeatherServiceImpl weatherService = WeatherServiceImpl.getInstance(context);
                        weatherService.addListener(new WeatherListener.WeatherCallback() {
                            @Override
                            public void onWeatherLoaded(WeatherEntity weatherEntity) {
                                WeatherServiceImpl weatherService = WeatherServiceImpl.getInstance(context);
                                weatherService.removeListener(this);
                                subscriber.onNext(weatherEntity);
                            }

                            @Override
                            public void onRefresh() {
                                subscriber.onCompleted();
                            }
                        }, false);
                        // Binding comes after the callback is added, so any result the bind
                        // produces finds the callback registered.
                        weatherService.bindWeatherService();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

}
