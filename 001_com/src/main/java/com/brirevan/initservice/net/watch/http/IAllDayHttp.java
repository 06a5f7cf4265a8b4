/*
 * Retrofit service with one GET that puts the watch id into the URL path and emits the server's
 * wrapped position result as an RxJava Observable.
 */
package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.i3launcher.data.location.PositionBean;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IAllDayHttp {
    @GET("/markLocation/forWatch/{watchId}")
    Observable<NetBaseResult<PositionBean>> getAllDayGuard(@Path("watchId") String watchId);
}
