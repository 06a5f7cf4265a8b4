/*
 * Retrofit service with three calls, each emitting a wrapped String: a POST whose body is a
 * PushToWatch, a GET that passes the watch id as a query parameter, and a POST that sends no body.
 */
package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.PushToWatch;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IMsgPush {

    @POST("/push/watchtomobile")
    Observable<NetBaseResult<String>> pushMsg(@Body PushToWatch pushToWatch);

    @GET("watch-func/notice/fillNumber")
    Observable<NetBaseResult<String>> sendNoticeToApp(@Query("watchId") String watchId);

    @POST("/zone/callback")
    Observable<NetBaseResult<String>> pushMsgCallBack();

}
