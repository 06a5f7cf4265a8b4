/*
 * Retrofit service for the watch-loss endpoints: each method posts its request object as the body
 * and emits the server's Boolean result wrapped in NetBaseResult.
 */
package com.brirevan.keyguard.watchloss;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface  IRemoveWatchLossHttp {

    @POST("/smartwatch/watchLoss/sms")
    Observable<NetBaseResult<Boolean>> removeWatchLoss(@Body WatchLossBeanRequest request);

    @POST("/smartwatch/watchLoss/verify")
    Observable<NetBaseResult<Boolean>> verifyWatchLossCode(@Body VerifyWatchLossRequest request);

}
