/*
 * Retrofit service that posts a GreetRequest as the body to the festival greeting endpoint and
 * emits the wrapped GreetResponse through an RxJava Observable.
 */
package com.brirevan.keyguard.unlock.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.keyguard.unlock.http.bean.GreetRequest;
import com.brirevan.keyguard.unlock.http.bean.GreetResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IGreetHttp {

  @POST("/base-service/festival/festival")
  Observable<NetBaseResult<GreetResponse>> getGreet(@Body GreetRequest request);
}
