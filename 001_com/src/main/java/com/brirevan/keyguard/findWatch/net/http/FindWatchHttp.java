/*
 * Retrofit interface with one call that POSTs a ReqStopFindSound as the request body to
 * /findwatches/closeplay and returns the server result as an RxJava Observable.
 */
package com.brirevan.keyguard.findWatch.net.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.keyguard.findWatch.net.bean.ReqStopFindSound;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FindWatchHttp {

    /**
     * 告诉服务器，停止了寻找手表声音
     * @param reqStopSound 详见ReqStopFindSound
     */
    @POST("/findwatches/closeplay")
    Observable<NetBaseResult<String>> stopSoundPlay(@Body ReqStopFindSound reqStopSound);

}
