/*
 * Retrofit endpoint that posts a text-check request body and emits the NetBaseResult through an
 * RxJava Observable.
 */
package com.brirevan.i3launcher.other.more.sensitive;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ISensitiveHttp {

    @POST("/watch-func/censor/text/check")
    Observable<NetBaseResult<String>> checkText(@Body SensitiveTextCheckRequest params);
}
