/*
 * Declares one Retrofit POST endpoint that sends a watch-id body and returns the wear-video result
 * wrapped in NetBaseResult, delivered as an RxJava Observable.
 */
package com.brirevan.sporthealth.wearguide.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.sporthealth.entity.NetWatchIdEntity;
import com.brirevan.sporthealth.entity.NetWatchWearVideoEntity;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SportHealthHttp {

    //获取佩戴视频
    @POST("/sport-service/health/common/watchWearVideo")
    Observable<NetBaseResult<NetWatchWearVideoEntity>> watchWearVideo(@Body NetWatchIdEntity watchIdEntity);
}
