/*
 * Retrofit service with two GETs that share the same path-parameter pattern and result type and
 * differ only in endpoint, so both replies can be handled with the same NetInitData parsing.
 */
package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.NetInitData;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IGuardHttp {
    @GET("/holidayguard/guards/{watchId}")
    Observable<NetBaseResult<NetInitData>> getHolidayGuard(@Path("watchId") String watchId);

    @GET("/zone/guards/{watchId}")
    Observable<NetBaseResult<NetInitData>> getSchoolGuard(@Path("watchId") String watchId);
}
