/*
 * Retrofit service that GETs a count for the watch id placed in the path and emits it as a wrapped
 * Integer.
 */
package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IBindHttp {
    @GET("/mobilewatch/getBindMobileCount/{watchId}")
    Observable<NetBaseResult<Integer>> getBindMobileCount(@Path("watchId") String watchId);
}
