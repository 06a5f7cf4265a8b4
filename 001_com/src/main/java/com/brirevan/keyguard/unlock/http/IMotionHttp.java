/*
 * Retrofit service that posts a MotionRequest as the body to the sport endpoint and emits the
 * wrapped MotionResponse through an RxJava Observable.
 */
package com.brirevan.keyguard.unlock.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.keyguard.unlock.http.bean.MotionRequest;
import com.brirevan.keyguard.unlock.http.bean.MotionResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IMotionHttp {

  @POST("/sportweather/sport/i6")
  Observable<NetBaseResult<MotionResponse>> getMotion(@Body MotionRequest request);
}
