/*
 * Retrofit interface whose two GET calls return RxJava Observables of NetBaseResult: one puts
 * watchId and operator into the path to fetch a WatchMessage, the other fetches the server time as
 * a string.
 */
package com.brirevan.i3launcher.net.http;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.data.bean.WatchMessage;
import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IWatchCommonHttp {
    /**
     * 未读留言
     */
    @GET("/smscenter/upphone/{watchId}/{operator}")
    Observable<NetBaseResult<WatchMessage>> getMessageInfo(@Path("watchId")
                                                           String watchId,@Path("operator")
                                                           int operator);

    /**
     * 获取服务器时间
     */
    @GET("/system/time")
    Observable<NetBaseResult<String>> getServerTime();

}
