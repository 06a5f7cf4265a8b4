/*
 * Retrofit service that POSTs with only the watch id in the path and no request body, emitting a
 * wrapped String.
 */
package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IShutDownStatusHttp {
    @POST("/watch-func/watchOnoff/{watchId}")
    Observable<NetBaseResult<String>> postShutDownStatus(@Path("watchId") String watchId);
}
