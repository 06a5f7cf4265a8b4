/*
 * Sends earthquake requests to the weather-service endpoints through the Retrofit interface
 * IEarthquakeHttp, built from the inherited httpClient and the base URL that ServerUrls returns.
 * Each public method fires one request and returns at once. Results arrive only through RxJava
 * subscribers, which log errors and otherwise ignore the replies. The one exception is the switch
 * query, which copies the returned configuration into persist.sys system properties.
 */
package com.brirevan.keyguard.earthquake.net;

import android.content.Context;

import com.brirevan.i3launcher.BaseHttpService;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ServerUrls;
import rx.Subscriber;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.keyguard.earthquake.data.EarthquakeInfo;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Date;

/**
 * 地震业务网络请求代理
 */

public class EarthquakeServiceProxy extends BaseHttpService {

    private static final String TAG = "EarthquakeServiceProxy";

    public EarthquakeServiceProxy(final Context context) {
        super(context);
    }

    /**
     * Returns without a request for null input. Only some fields are copied: the watch id comes
     * from WatchUtil, and the event's longitude, latitude, depth, update and updateAt are not
     * sent.
     */
    public void postEarthquakeInfo(final EarthquakeInfo earthquakeInfo) {
        if (earthquakeInfo == null) {
            return;
        }
        EarthquakeParam earthquakeParam = new EarthquakeParam();

        earthquakeParam.setWatchId(WatchUtil.getWatchId());
        earthquakeParam.setIntensity(earthquakeInfo.getIntensity());
        earthquakeParam.setEpicenter(earthquakeInfo.getEpicenter());
        // The long start time becomes a Date; for example, 0 maps to the epoch start.
        earthquakeParam.setEarthquakeTime(new Date(earthquakeInfo.getStartAt()));
        earthquakeParam.setMagnitude(earthquakeInfo.getMagnitude());
        earthquakeParam.setEventId(earthquakeInfo.getEventId());
        earthquakeParam.setSignature(earthquakeInfo.getSignature());

        // The server's EarthquakeInfo reply is received but discarded, so only failures leave a
        // trace in the log.
        httpClient.createService(ServerUrls.getBaseUrl(context), IEarthquakeHttp.class).postEarthquakeInfo(earthquakeParam)
                .subscribe(new Subscriber<EarthquakeInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "postEarthquakeInfo http error :" + e);
                    }

                    @Override
                    public void onNext(EarthquakeInfo info) {
                    }
                });
    }

    /**
     * 上报地震预警开关配置
     */
    public void postEarthquakeSwitch() {
        // The POST has no body and the Void observable carries no data, so the subscriber acts
        // only on errors.
        httpClient.createService(ServerUrls.getBaseUrl(context), IEarthquakeHttp.class).postEarthquakeSwitch()
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "postEarthquakeSwitch http error :" + e);
                    }

                    @Override
                    public void onNext(Void o) {
                    }
                });
    }

    /**
     * 主动拉取地震开关配置并写入系统属性
     */
    public void getEarthquakeSwitchInfo() {
        // The query is identified only by this watch's id.
        EarthquakeSwitchRequest earthquakeSwitchRequest = new EarthquakeSwitchRequest(WatchUtil.getWatchId());
        httpClient.createService(ServerUrls.getBaseUrl(context), IEarthquakeHttp.class).getEarthquakeSwitchInfo(earthquakeSwitchRequest)
                .subscribe(new Subscriber<EarthquakeSwitchResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "getEarthquakeSwitchInfo http error :" + e);
                    }

                    @Override
                    public void onNext(EarthquakeSwitchResponse earthquakeSwitchResponse) {
                        // A null response or a missing data object leaves the existing system
                        // properties untouched.
                        if (earthquakeSwitchResponse != null && earthquakeSwitchResponse.getData() != null) {
                            Logger.debug(TAG, earthquakeSwitchResponse.toString());
                            EarthquakeSwitchParam earthquakeSwitchParam = earthquakeSwitchResponse.getData();
                            // Each Integer is unboxed for setInt, so all three values must be
                            // non-null. The writes happen in order: master switch, then notice
                            // switch, then threshold.
                            SystemProperties.setInt("persist.sys.earthquake.master.switch", earthquakeSwitchParam.getEarthquakeSwitch());
                            SystemProperties.setInt("persist.sys.earthquake.notice.switch", earthquakeSwitchParam.getWeakEarthquakeSwitch());
                            SystemProperties.setInt("persist.sys.earthquake.threshold", earthquakeSwitchParam.getIntensity());
                            Logger.debug(TAG, "主动拉取地震开关信息: " +
                                    "地震预警总开关 " + earthquakeSwitchParam.getEarthquakeSwitch() +
                                    " 弱警提示开关 : " + earthquakeSwitchParam.getWeakEarthquakeSwitch() +
                                    " 烈度阈值 : " + earthquakeSwitchParam.getIntensity());

                        }
                    }
                });
    }

}
