/*
 * Keeps one shared weather client that binds to an external weather service, fetches the current
 * weather and hands it to registered callbacks. bindWeatherService binds on the background handler
 * only when listeners exist and no binder is held. On connect, serviceCallback is registered and a
 * sync is requested. updateWeatherCode stores the entity and gives each listener one
 * onWeatherLoaded, then removes it. updateWeatherCodeComplete, a disconnect or a two-minute
 * timeout runs unbindTask, which clears the binding. Optionally, timeChangeTask rechecks every
 * thirty minutes and rebinds when the last bind is older than that.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.brirevan.weather.module.weather.service.aidl.IWeatherServiceBinder;
import com.brirevan.weather.module.weather.service.aidl.IWeatherServiceCallback;
import com.brirevan.weather.module.weather.service.aidl.WeatherEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 天气服务实现：赋予查询天气的能力
 *
 */
public class WeatherServiceImpl implements WeatherListener {
    private static final String TAG = "WeatherServeImpl";

    /**
     * 2 * 60 * 1000 = 120000 ms. This is the longest a binding is kept when completion never
     * arrives.
     */
    private static final int UNBIND_DELAY_MS = 2 * 60 * 1000;
    /**
     * 1800000 ms is thirty minutes. It serves both as the repeat period of timeChangeTask and as
     * the age threshold for rebinding.
     */
    private static final long REFRESH_INTERVAL_MS = 1800000;
    private static volatile Scheduler executor;

    //回调列表：添加到主界面显示
    private static List<WeatherListener.WeatherCallback> listeners;
    //天气数据--附带空气质量
    private WeatherEntity weatherEntity;
    /**
     * Volatile, so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile WeatherServiceImpl instance;
    /**
     * Set by bindWeatherService and read by timeChangeTask to measure the time since the last bind
     * request.
     */
    private long lastStartTime;
    private String[] airQualitySrc;
    private String[] airQualityDest;

    private Context appContext;
    // aidl接口
    private IWeatherServiceBinder serviceBinder;
    // Whether a bind request is currently held
    private boolean bound;

    // 解绑服务的任务
    private final Runnable unbindTask = new Runnable() {
        @Override
        public void run() {

            Logger.debug(TAG, "unbindServiceTask:");

            // With no binding held this returns at once, so extra posts of this task do nothing.
            if (!bound) {
                return;
            }

            // Cleared before unbinding, so any later run of this task returns early instead of
            // unbinding twice.
            bound = false;
            appContext.unbindService(serviceConnection);
            // Dropping the binder lets bindWeatherService bind again, because it skips binding
            // while a binder is held.
            serviceBinder = null;

            // cancel current task
            HandlerUtil2.removeBackground(unbindTask);
        }
    };

    /**
     * Example: bind at T and the task runs at T plus 30 minutes 1 ms. Then sub is 1800001, which
     * is above 1800000, so it rebinds. If a bind happened at T plus 10 minutes, sub is 20 minutes
     * and this round skips.
     */
    private Runnable timeChangeTask = new Runnable() {
        @Override
        public void run() {
            long localTime = System.currentTimeMillis();
            long sub = localTime - lastStartTime;
            Logger.info(TAG, "onTimeChange lastStartServerTime" + lastStartTime
                    + ",interval=" + sub);

            if (sub > REFRESH_INTERVAL_MS) {
                bindWeatherService();
            }
            // Reposts itself every time, so the check repeats until removeListener takes it off
            // the handler.
            HandlerUtil2.postToBackgroundDelayed(timeChangeTask, REFRESH_INTERVAL_MS);

        }
    };


    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       final IBinder boundService) {

            // Registration runs on the background handler, where the bind and unbind tasks also
            // run.
            HandlerUtil2.postToBackground(new Runnable() {
                @Override
                public void run() {
                    serviceBinder = IWeatherServiceBinder.Stub
                            .asInterface(boundService);
                    // With no usable binder, nothing is registered. The delayed unbindTask posted
                    // at bind time still releases the connection.
                    if (serviceBinder == null) {
                        return;
                    }
                    try {
                        // The callback is registered before the sync request, so updates caused by
                        // that request reach serviceCallback.
                        serviceBinder.registerCallback(serviceCallback);
                        serviceBinder.getSyncWeatherCode();
                    } catch (Exception e) {
                        Logger.error(TAG, "onServiceConnected:", e);
                    }

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Reuses unbindTask to drop the binding and null the binder, so the next
            // bindWeatherService can reconnect.
            HandlerUtil2.postToBackground(unbindTask);
        }
    };

    private IWeatherServiceCallback serviceCallback = new IWeatherServiceCallback.Stub() {

        @Override
        public void updateWeatherCode(WeatherEntity weatherEntity) {
            // A null entity is ignored, and listeners stay registered to wait for a later update.
            if (weatherEntity == null) {
                return;
            }
            try {
                // Failures in updateWeather are logged here rather than escaping the callback.
                updateWeather(weatherEntity);
            } catch (Exception e) {
                Logger.error(TAG, "updateWeatherCode:", e);
            }
        }

        @Override
        public void updateWeatherCodeComplete() {
            Logger.info(TAG, "updateWeatherCodeComplete");
            // Completion releases the binding at once instead of waiting for the two-minute
            // timeout.
            HandlerUtil2.postToBackground(unbindTask);
            synchronized (listeners) {
                // Only listeners still in the list get onRefresh; those that already received
                // onWeatherLoaded were removed in updateWeather.
                for (WeatherListener.WeatherCallback callback : listeners) {
                    callback.onRefresh();
                }
            }
        }
    };


    private WeatherServiceImpl(Context context) {
        appContext = context.getApplicationContext();
        // The list is static but created here, so it exists only once getInstance has built the
        // instance.
        listeners = new ArrayList<>();
        airQualitySrc = context.getResources().getStringArray(R.array.string_array_air_quality_src);
        airQualityDest = context.getResources().getStringArray(R.array.string_array_air_quality_dest);
        executor =  Schedulers.from(Executors.newSingleThreadExecutor());
    }



    /**
     * Only the context from the first call is used; later contexts are ignored.
     */
    public static WeatherServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherServiceImpl.class) {
                if (instance == null) {
                    instance = new WeatherServiceImpl(context);
                }
            }
        }
        return instance;
    }


    @Override
    public void addListener(WeatherListener.WeatherCallback callback) {
        addListener(callback, false);
    }

    @Override
    public void addListener(WeatherListener.WeatherCallback callback, boolean cycle) {
        synchronized (listeners) {
            // A callback already in the list, by equals, is not added a second time.
            if (!listeners.contains(callback)) {
                listeners.add(callback);
            }
        }
        // With cycle set, the first periodic check runs thirty minutes from now, and
        // timeChangeTask then keeps rescheduling itself.
        if (cycle) {
            HandlerUtil2.postToBackgroundDelayed(timeChangeTask, REFRESH_INTERVAL_MS);
        }
    }

    public WeatherEntity getWeatherEntity() {
        return weatherEntity;
    }

    @Override
    public void removeListener(WeatherListener.WeatherCallback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
            // When the last listener leaves, the pending periodic check is removed.
            if (listeners.size() == 0) {
                HandlerUtil2.removeBackground(timeChangeTask);
            }
        }
    }

    /**
     * 绑定天气服务
     */
    public void bindWeatherService() {
        Logger.info(TAG, "start bindWeatherService");
        // Recorded at call time, even when the background task later finds nothing to do.
        lastStartTime = System.currentTimeMillis();

        HandlerUtil2.postToBackground(new Runnable() {
            @Override
            public void run() {

                // With no listeners there is nobody to deliver to. With a binder already held, a
                // fetch is already connected.
                if (listeners.size() == 0) {
                    return;
                }

                if (serviceBinder != null) {
                    return;
                }

                Intent service = new Intent("com.brirevan.weather.ACTION.WeatherService");
                service.setPackage("com.brirevan.weather");
                // A successful bind sets bound; the unbind timeout is posted whether or not
                // binding succeeded.
                boolean bindSucceed = appContext.bindService(service, serviceConnection,
                        Context.BIND_AUTO_CREATE);
                if (bindSucceed) {
                    bound = true;
                }

                //add delayMessage用于延时释放ServiceConnect(主要用于服务绑定中，如果成功获取到天气就会释放ServiceConnect)
                HandlerUtil2.postToBackgroundDelayed(unbindTask, UNBIND_DELAY_MS);

                Logger.debug(TAG, "run:bindSucceed=" + bindSucceed);
            }
        });
    }


    /**
     * Maps a non-empty air-quality value through the resource arrays. A value equal to
     * airQualitySrc[2] becomes airQualityDest[2]. An unmatched value becomes airQualityDest[0]. An
     * empty or null value is left unchanged.
     */
    private void updateWeather(WeatherEntity weatherEntity) {
        Logger.debug(TAG, "updateWeather:weatherEntity=" + weatherEntity);

        if(!TextUtils.isEmpty(weatherEntity.getAirQuality())){
            String airQuality = airQualityDest[0];

            if (weatherEntity.getAirQuality().equals(airQualitySrc[0])) {
                airQuality = airQualityDest[0];
            } else if (weatherEntity.getAirQuality().equals(airQualitySrc[1])) {
                airQuality = airQualityDest[1];
            } else if (weatherEntity.getAirQuality().equals(airQualitySrc[2])) {
                airQuality = airQualityDest[2];
            } else if (weatherEntity.getAirQuality().equals(airQualitySrc[3])) {
                airQuality = airQualityDest[3];
            } else if (weatherEntity.getAirQuality().equals(airQualitySrc[4])) {
                airQuality = airQualityDest[3];
            }

            weatherEntity.setAirQuality(airQuality);
        }

        // Stored before notifying, so getWeatherEntity returns this entity from the moment
        // callbacks run.
        this.weatherEntity = weatherEntity;

        synchronized (listeners) {
            // An explicit iterator lets entries be removed while looping. Each non-null callback
            // is notified once and then dropped, so listeners are one-shot unless added again.
            for (Iterator<WeatherListener.WeatherCallback> iterator = listeners.iterator(); iterator.hasNext();){
                WeatherListener.WeatherCallback callback = iterator.next();
                if (callback != null) {
                    callback.onWeatherLoaded(weatherEntity);
                    iterator.remove();
                }
            }
        }

    }


}
