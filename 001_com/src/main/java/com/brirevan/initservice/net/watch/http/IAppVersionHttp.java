/*
 * Retrofit service that POSTs the given report object as the request body and emits the server's
 * wrapped String result through an RxJava Observable.
 */
package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.NetAppVersionReportParam;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IAppVersionHttp {
    @POST("/watchAppVersion/report")
    Observable<NetBaseResult<String>> report(@Body NetAppVersionReportParam appVersionReportParam);
}
