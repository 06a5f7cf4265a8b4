/*
 * Fetches the watch's initial traffic settings from the traffic server.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.traffic.net.ITrafficInitHttp;
import com.brirevan.traffic.net.bean.WatchSettingData;
import rx.Observable;

/**
 *
 * 流量管理初始化接口
 */
public class TrafficInitHttpProxy extends BaseHttpService {

    private static final String LOG_TAG = "TrafficHttpInitServiceP";


    public TrafficInitHttpProxy(Context context) {
        super(context);
    }

    /**
     * 初始化流量数据
     */
    public Observable<WatchSettingData> initTrafficData2(String watchId) {
        // The ITrafficInitHttp service is built from the traffic base URL on each call, and
        // ResponseMapper unwraps the reply into the WatchSettingData that the Observable emits.
        return httpClient.createService(ServerUrls.getTrafficBaseUrl(context), ITrafficInitHttp.class)
                .initTrafficData(watchId)
                .map(new ResponseMapper<WatchSettingData>());
    }



}
