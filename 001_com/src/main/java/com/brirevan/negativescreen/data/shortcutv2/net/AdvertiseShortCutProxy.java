/*
 * Builds the advertisement HTTP service from the inherited context and httpClient and returns its
 * request as an Observable.
 */
package com.brirevan.negativescreen.data.shortcutv2.net;

import android.content.Context;

import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.i3launcher.ServerUrls;

/**
 * @desc ：获取广告信息代理类
 */
public class AdvertiseShortCutProxy extends BaseHttpService {

    private static final String TAG = "AdvertiseShortCutProxy";

    public AdvertiseShortCutProxy(Context context) {
        super(context);
    }


    /**
     * 从服务器获取广告配置信息数据。
     */
    public Observable<AdvertiseResponse> getAdvertiseInfoFromHttp() {
        // The base URL is looked up and a new service created on every call, so a changed server
        // URL applies to the next request.
        String url = ServerUrls.getAdvertiseBaseUrl(context);
        IAdvertiseHttp util = httpClient.createService(url, IAdvertiseHttp.class);
        return util.getAdvertiseInfo();
    }


}
