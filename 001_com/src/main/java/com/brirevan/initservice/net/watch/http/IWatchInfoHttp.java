/*
 * Retrofit service with two PUTs that upload a body bean and get back a wrapped String, plus one
 * GET that puts the watch id in the path and returns NetInitData. With Retrofit's RxJava adapter,
 * no request is made until the Observable is subscribed.
 */
package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.BatteryBean;
import com.brirevan.initservice.net.watch.bean.NetInitData;
import com.brirevan.initservice.net.watch.bean.TimeZoneInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface IWatchInfoHttp {

    @PUT("/watchaccount/autoTime/noticeApp")
    Observable<NetBaseResult<String>> updateTimeZone(@Body TimeZoneInfo timeZoneInfo);

    @PUT("/watchaccount/battery")
    Observable<NetBaseResult<String>> updateBattery(@Body BatteryBean batteryBean);

    @GET("/watchinit/z3/{watchId}")
    Observable<NetBaseResult<NetInitData>> initWatch(@Path("watchId") String watchId);
}
