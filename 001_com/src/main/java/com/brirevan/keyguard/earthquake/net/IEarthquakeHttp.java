/*
 * Declares the Retrofit endpoints used by EarthquakeServiceProxy. Each returns a cold RxJava
 * Observable, so no request is sent until something subscribes. Because the paths start with a
 * slash, Retrofit resolves them against the host of the base URL and drops any path the base URL
 * carries.
 */
package com.brirevan.keyguard.earthquake.net;

import rx.Observable;
import com.brirevan.keyguard.earthquake.data.EarthquakeInfo;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 地震预警接口
 */

public interface IEarthquakeHttp {

    @POST("/weather-service/earthquake/info") Observable<EarthquakeSwitchResponse> getEarthquakeSwitchInfo(
            @Body EarthquakeSwitchRequest request);

    @POST("/weather-service/earthquake/callback") Observable<EarthquakeInfo> postEarthquakeInfo(
            @Body EarthquakeParam earthquakeInfo);

    /**
     * Takes no parameters, so the POST is sent without a body.
     */
    @POST("/weather-service/earthquake/configCallback") Observable<Void> postEarthquakeSwitch();



}
