// Stand-in for the earthquake early-warning SDK's engine (Brivitor SDK, not served by any registry): it works out
// when the S wave reaches the watch's last reported location and counts down to it; it plays no voice.
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.brivitor.sdk.entity.EarthquakeEntity;

public class WatchLossTracker {

    public static final WatchLossTracker INSTANCE = new WatchLossTracker();

    private static final String TAG = "WatchLossTracker";
    /**
     * S 波传播速度 (km/s)
     */
    private static final double S_WAVE_SPEED = 3.5;
    private static final double EARTH_RADIUS = 6371.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String deviceName;
    private boolean hasLocation;
    private float longitude;
    private float latitude;
    private String address;
    private long currentEventId = -1;
    private Runnable countdown;

    public void init(Context context, String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLocation(float longitude, float latitude, String province, String city, String district,
            String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = province + city + district + address;
        hasLocation = true;
    }

    /**
     * 处理一条地震预警：同一事件的后续报文走 onUpdated；预警晚于 S 波到达时走 onFinished（盲区）；
     * 否则 onReceived 后每秒 onProgress 倒计时，到达时 onError 报告本地烈度。
     */
    public void processEarthquake(Context context, int eventId, int update, float longitude, float latitude,
            String epicenter, int depth, float magnitude, long startAt, long updateAt,
            final EarthquakeListener listener) {
        final EarthquakeEntity entity = new EarthquakeEntity();
        entity.setEventId((long) eventId);
        entity.setUpdates(update);
        entity.setLongitude(longitude);
        entity.setLatitude(latitude);
        entity.setEpicenter(epicenter);
        entity.setDepth((float) depth);
        entity.setMagnitude(magnitude);
        entity.setStartAt(startAt);
        entity.setUpdateAt(updateAt);
        if (!hasLocation) {
            Logger.warning(TAG, "processEarthquake: no location of " + deviceName);
            return;
        }
        double surface = distance(this.latitude, this.longitude, latitude, longitude);
        double hypocentral = Math.sqrt(surface * surface + (double) depth * depth);
        float intensity = (float) Math.max(0, 0.92 + 1.63 * magnitude - 3.49 * Math.log10(Math.max(hypocentral, 1)));
        int seconds = (int) Math.round(hypocentral / S_WAVE_SPEED - (System.currentTimeMillis() - startAt) / 1000.0);
        entity.setCurDistance((float) surface);
        entity.setCurIntensity(intensity);
        entity.setCurLongitude(this.longitude);
        entity.setCurLatitude(this.latitude);
        entity.setCurLocation(address);
        entity.setCurCountdown(Math.max(seconds, 0));
        Logger.info(TAG, "processEarthquake: " + eventId + ", distance " + surface + " km, countdown " + seconds + " s");

        boolean sameEvent = currentEventId == eventId;
        stop();
        currentEventId = eventId;
        if (sameEvent) {
            listener.onUpdated(entity);
        } else if (seconds <= 0) {
            listener.onFinished(entity);
            listener.onError(entity);
            return;
        } else {
            listener.onReceived(entity);
        }
        // The countdown runs on the uptime clock that paces the handler.
        final long arrival = SystemClock.uptimeMillis() + seconds * 1000L;
        countdown = new Runnable() {
            @Override
            public void run() {
                int left = (int) Math.ceil((arrival - SystemClock.uptimeMillis()) / 1000.0);
                if (left > 0) {
                    entity.setCurCountdown(left);
                    listener.onProgress(left);
                    handler.postDelayed(this, 1000L);
                } else {
                    entity.setCurCountdown(0);
                    countdown = null;
                    listener.onError(entity);
                }
            }
        };
        handler.post(countdown);
    }

    public void stop() {
        if (countdown != null) {
            handler.removeCallbacks(countdown);
            countdown = null;
        }
    }

    public void reset() {
        currentEventId = -1;
    }

    /**
     * 停止语音播报：这里不播语音，无事可做
     */
    public void closeVoice() {
    }

    /**
     * 手表丢失界面显示时的埋点（MomentRouter.showWatchLossLayoutUi）
     */
    public static void report() {
        com.brirevan.common.bigdata.BehaviorUtil.onEvent(ContextHolder2.getAppContext(), "watchloss_show");
    }

    /**
     * 两点间的地表距离 (km)
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
