/*
 * Retrofit GET endpoint; the leading slash resolves the path from the base URL's host root.
 */
package com.brirevan.negativescreen.data.shortcutv2.net;

import rx.Observable;

import retrofit2.http.GET;

/**
 * @desc ：广告配置信息的服务器接口
 */
public interface IAdvertiseHttp {
    @GET("/watch-func/secSystemModule/getAdvertisement")
    Observable<AdvertiseResponse> getAdvertiseInfo();
}
