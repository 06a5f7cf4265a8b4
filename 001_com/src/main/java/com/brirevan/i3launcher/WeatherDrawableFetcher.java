/*
 * getConfig registers a listener with WeatherServiceImpl and binds the service on an io thread.
 * Results come back through that listener. The listener records the fetch time, hands the entity
 * to callback.onLoaded off the main thread, and then calls callback.onChanged on the main thread.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.weather.module.weather.service.aidl.WeatherEntity;

import java.util.concurrent.TimeUnit;
import rx.Completable;
import rx.functions.Action0;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Supplies weather data. It refetches at most every 4 hours (14,400,000 ms) under
 * "com.brirevan.weather".
 */
public class WeatherDrawableFetcher extends DrawableDataFetcher<WeatherEntity> {

    private static final String TAG = "WeatherDrawableDataFetcher";

    /**
     * One listener object per fetcher. Each getConfig call passes this same instance to
     * addListener.
     */
    private WeatherListener.WeatherCallback weatherListener = new WeatherListener.WeatherCallback() {
        @Override
        public void onWeatherLoaded(final WeatherEntity weatherEntity) {
            Logger.debug(TAG,"onUpdateWeather:weatherEntity=" + weatherEntity);
            // The time is marked before delivery, even for a null entity, so any weather callback
            // resets the 4-hour window.
            markFetched();
            Observable.just(weatherEntity).doOnNext(new Action1<WeatherEntity>() {
                @Override
                public void call(WeatherEntity weatherEntity) {
                    storeWeather(weatherEntity);
                }

                public void storeWeather(WeatherEntity entity) {
                    // Runs on the io scheduler and receives the entity as given, null included.
                    callback.onLoaded(entity);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Action1<WeatherEntity>() {
                        @Override
                        public void call(WeatherEntity weatherEntity) {
                            notifyWeatherChanged(weatherEntity);
                        }

                        public void notifyWeatherChanged(WeatherEntity entity) {
                            // A null entity still reached onLoaded above; only onChanged is
                            // skipped.
                            if (entity == null) {
                                return;
                            }

                            callback.onChanged();
                        }
                    });
        }

        @Override
        public void onRefresh() {

        }
    };

    public WeatherDrawableFetcher(Context context, FetchCallback<WeatherEntity> callback) {
        super(context, TimeUnit.HOURS.toMillis(4), "com.brirevan.weather", callback);
    }

    @Override
    protected void getConfig() {
        // Nothing is returned here. Data arrives later through weatherListener once the service
        // delivers it.
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                WeatherServiceImpl.getInstance(context).addListener(weatherListener,true);
                WeatherServiceImpl.getInstance(context).bindWeatherService();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }





}
