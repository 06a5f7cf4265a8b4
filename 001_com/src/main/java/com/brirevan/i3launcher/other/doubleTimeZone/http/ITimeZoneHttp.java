/*
 * Retrofit declaration of one GET that returns every zone, wrapped in NetBaseResult and delivered
 * as an RxJava Observable.
 */
package com.brirevan.i3launcher.other.doubleTimeZone.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface ITimeZoneHttp {

    @GET("/smartwatch/globalTimeZone/getAll")
    Observable<NetBaseResult<List<TimeZoneBean>>> getAllTimeZone();
}
