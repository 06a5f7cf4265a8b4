package com.brirevan.keyguard.unlock.http;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.Observable2;
import com.brirevan.keyguard.unlock.http.bean.MotionRequest;
import com.brirevan.keyguard.unlock.http.bean.MotionResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service for step data; the request body is sent as the POST body.
 */
public interface IMotionHttp {

  @POST("/sportweather/sport/i6")
  Observable2<NetBaseResult<MotionResponse>> getMotion(@Body MotionRequest request);
}
