/*
 * Retrofit service that GETs the path strategy for a watch, with the id inserted into the path,
 * and emits it wrapped in NetBaseResult.
 */
package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.i3launcher.data.location.NetLocationPathStrategy;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ILocationPathHttp {
    @GET("/smartwatch/locationtrace/period/{watchId}")
    Observable<NetBaseResult<NetLocationPathStrategy>> getPathStrategy(@Path("watchId") String watchId);
}
