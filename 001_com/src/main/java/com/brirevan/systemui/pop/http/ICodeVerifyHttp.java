package com.brirevan.systemui.pop.http;

import com.brirevan.httplib.annotation.HideResponseLog;
import com.brirevan.httplib.annotation.KeepHead;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.Observable2;
import com.brirevan.systemui.pop.bean.BindRandCodeResponse;
import com.brirevan.systemui.pop.bean.PublicKeyBean;
import com.brirevan.systemui.pop.bean.PublicKeyRequest;
import com.brirevan.systemui.pop.bean.RandCodeBean;
import com.brirevan.systemui.pop.bean.SendRandCodeBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The leading slash makes each path absolute, so Retrofit keeps only the host of the base URL and
 * drops any base path.
 */
public interface ICodeVerifyHttp {

    /**
     * 发送验证码
     */
    @POST("/smartwatch/rsa/sendRandcode")
    @KeepHead
    Observable2<NetBaseResult<String>> sendRandCode(@Body SendRandCodeBean sendRandCodeBean);

    /**
     * 获取绑定随机码
     */
    @POST("/smartwatch/watchaccount/getBindRandcode")
    Observable2<NetBaseResult<BindRandCodeResponse>> getBindRandCode(@Body RandCodeBean randCodeBean);

    /**
     * 获取公钥
     */
    @POST("/smartwatch/rsa/getPublicKey")
    @KeepHead
    @HideResponseLog
    Observable2<NetBaseResult<PublicKeyBean>> getPublicKey(@Body PublicKeyRequest bean);

}
