/*
 * Contract for adding and removing weather callbacks, with an option to force a refresh. Callbacks
 * receive the loaded weather data or a refresh notice.
 */
package com.brirevan.i3launcher;

import com.brirevan.weather.module.weather.service.aidl.WeatherEntity;

public interface WeatherListener{

    void addListener(WeatherCallback callback);

    void addListener(WeatherCallback callback, boolean isForceRefresh);

    void removeListener(WeatherCallback callback);

    interface WeatherCallback{
        void onWeatherLoaded(WeatherEntity weatherEntity);
        void onRefresh();
    }
}
