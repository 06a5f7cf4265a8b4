/*
 * Retrofit declaration that POSTs the system-mode request as the body and emits the wrapped result
 * as an RxJava Observable.
 */
package com.brirevan.initservice.other.juniorschool.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 功能描述：获取系统模式接口
 */
public interface IOsTypeHttp {
    @POST("/watch-func/systemMode/getMode")
    Observable<NetBaseResult<OSTypeRespose>> getOSType(@Body OSTypeRequest request);
}
