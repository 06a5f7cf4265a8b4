/*
 * Retrofit endpoints for the number-verification and binding flow. Each method POSTs its request
 * bean as the body and returns an RxJava Observable of NetBaseResult wrapping the reply payload.
 */
package com.brirevan.systemui.pop.http;

import com.brirevan.httplib.annotation.HideResponseLog;
import com.brirevan.httplib.annotation.KeepHead;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.systemui.pop.bean.BindRandCodeResponse;
import com.brirevan.systemui.pop.bean.PublicKeyBean;
import com.brirevan.systemui.pop.bean.PublicKeyRequest;
import com.brirevan.systemui.pop.bean.RandCodeBean;
import com.brirevan.systemui.pop.bean.SendRandCodeBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * sendRandCode yields a bare String. getPublicKey sends the number together with the code the
 * phone received. getBindRandCode returns the code, its validity time and the bind status.
 */
public interface ICodeVerifyHttp {

    /**
     * 发送验证码
     */
    @POST("/smartwatch/rsa/sendRandcode")
    @KeepHead
    Observable<NetBaseResult<String>> sendRandCode(@Body SendRandCodeBean sendRandCodeBean);

    /**
     * 获取绑定随机码
     */
    @POST("/smartwatch/watchaccount/getBindRandcode")
    Observable<NetBaseResult<BindRandCodeResponse>> getBindRandCode(@Body RandCodeBean randCodeBean);

    /**
     * 获取公钥
     */
    @POST("/smartwatch/rsa/getPublicKey")
    @KeepHead
    @HideResponseLog
    Observable<NetBaseResult<PublicKeyBean>> getPublicKey(@Body PublicKeyRequest bean);

}
