/*
 * Starts a one-shot location request. DeviceInfoManager is subscribed to EventBus, and the
 * location service is started only when the permission check passes and the watch is bound. A
 * 70-second RxJava timer then unsubscribes the manager whether or not a fix arrived.
 */
package com.brirevan.i3launcher;

import android.app.Application;

import com.brirevan.initservice.provider.watch.WatchDataBase;

import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

public class GpsUtil2 {
    private static final String TAG = "GpsUtil";

    /**
     * 注册位置监听广播
     * 启动定位服务
     */
    public static void registerLocationListener() {
        final Application application = LauncherApplication.getInstance();
        final DeviceInfoManager deviceInfoManager =DeviceInfoManager.getInstance(application);
        try {
            // EventBus throws when the same subscriber is registered twice, for example while an
            // earlier 70-second window is still open. That exception is caught and logged so the
            // rest of the method still runs.
            EventBus.getDefault().register(deviceInfoManager);
        } catch (Exception e) {
            Logger.debug(TAG, "多次注册 ---> error !");
            e.printStackTrace();
        }

        try {
            if (CtaPermissions.isCtaPermission()) {
                Logger.info(TAG, "has cta permission");
                if (WatchDataBase.getWatchBindStatus(application.getApplicationContext())) {
                    Logger.info(TAG, "startLocation watch is bind");
                    LocationManager2.getInstance(application.getApplicationContext())
                            .startLocationService(202, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 超过70s就解注册
        scheduleUnregister(application, deviceInfoManager);
    }

    private static void scheduleUnregister(Application application, DeviceInfoManager deviceInfoManager) {
        // The timer emits once after 70 s. The map step logs the current location and unregisters,
        // and its null result reaches onNext, which ignores it.
        Observable.timer(70L, TimeUnit.SECONDS)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        Logger.debug(TAG, "70s 时间到 " +
                                ", locationMsg = " + DeviceInfoManager.getInstance(application).getLocation() +
                                " , 被动解注册");
                        EventBus.getDefault().unregister(deviceInfoManager);
                        return null;
                    }
                }).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                Logger.debug(TAG, "delayToUnRegister onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug(TAG, "倒计时异常 = " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onNext(Long aLong) {

            }
        });
    }
}
