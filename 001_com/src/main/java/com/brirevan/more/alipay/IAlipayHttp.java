/*
 * Retrofit service with two POST endpoints, one to reset the app password and one to validate a
 * captcha. Each sends its params object as the JSON request body and returns an RxJava Observable
 * of the server's NetBaseResult wrapper.
 */
package com.brirevan.more.alipay;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.more.alipay.bean.NetResetPassword;
import com.brirevan.more.alipay.bean.NetValidCaptcha;
import com.brirevan.more.alipay.bean.ResetPasswordParams;
import com.brirevan.more.alipay.bean.ValidCaptchaParams;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IAlipayHttp {
    @POST("/watchAppPassword/resetPassword")
    Observable<NetBaseResult<NetResetPassword>> resetPassword(@Body ResetPasswordParams bodyParams);

    @POST("/watchAppPassword/validCaptcha")
    Observable<NetBaseResult<NetValidCaptcha>> validCaptcha(@Body ValidCaptchaParams bodyParams);
}
