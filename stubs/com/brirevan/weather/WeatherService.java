// Stand-in for the watch's weather app's weather service (action com.brirevan.weather.ACTION.WeatherService
// in package com.brirevan.weather), which is another app: it holds the weather of lines "name=value" named
// as WeatherEntity's fields (cityName, temperature, code, low, high, airQuality, text, weatherText, ...).
// A sync request hands that weather to each registered callback, as the app parcels it, then tells
// them the sync is complete; with no weather it only completes.
package com.brirevan.weather;

import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.weather.module.weather.service.aidl.IWeatherServiceBinder;
import com.brirevan.weather.module.weather.service.aidl.IWeatherServiceCallback;
import com.brirevan.weather.module.weather.service.aidl.WeatherEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeatherService extends IWeatherServiceBinder.Stub {

    public static final String ACTION = "com.brirevan.weather.ACTION.WeatherService";
    public static final String PACKAGE = "com.brirevan.weather";

    /** WeatherEntity's fields in the order it is parcelled. */
    private static final String[] FIELDS = {"cityName", "temperature", "code", "low", "high", "date",
            "airQuality", "dressIndex", "ultravioletRadiation", "coldIndex", "exerciseIndex", "text",
            "weatherText", "cacheDate"};

    private final Map<String, String> weather = new HashMap<>();
    private final List<IWeatherServiceCallback> callbacks = new CopyOnWriteArrayList<>();

    public WeatherService(List<String> lines) {
        for (String line : lines) {
            int equals = line.indexOf('=');
            if (equals > 0) {
                weather.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        }
    }

    @Override
    public void registerCallback(IWeatherServiceCallback callback) {
        for (IWeatherServiceCallback known : callbacks) {
            if (known.asBinder() == callback.asBinder()) {
                return;
            }
        }
        callbacks.add(callback);
    }

    @Override
    public void getSyncWeatherCode() throws RemoteException {
        for (IWeatherServiceCallback callback : callbacks) {
            if (!weather.isEmpty()) {
                callback.updateWeatherCode(entity());
            }
            callback.updateWeatherCodeComplete();
        }
    }

    private WeatherEntity entity() {
        Parcel parcel = Parcel.obtain();
        try {
            for (String field : FIELDS) {
                parcel.writeString(weather.get(field));
            }
            parcel.setDataPosition(0);
            return WeatherEntity.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
