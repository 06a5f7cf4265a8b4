/*
 * Retrofit service for setup calls: it fetches a String keyed by the bind number, exchanges keys
 * for a token, confirms that a key was saved, and reads a public-key map and the server time.
 */
package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.annotation.HideResponseLog;
import com.brirevan.httplib.annotation.KeepHead;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.GetHttpTokenReq;
import com.brirevan.initservice.net.watch.bean.GetHttpTokenResp;
import com.brirevan.initservice.net.watch.bean.KeySaveSuccessReq;
import com.brirevan.initservice.net.watch.bean.SelfRsaKeyReq;
import com.brirevan.initservice.net.watch.bean.SelfRsaKeyResp;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IWatchInitHttp {

    /**
     * Of the calls here, only getGrey, getSelfRsaPublicKey and getHttpToken carry KeepHead, and
     * only the last two also carry HideResponseLog.
     */
    @KeepHead
    @GET("/darklaunching/{bindNumber}")
    Observable<NetBaseResult<String>> getGrey(@Path("bindNumber") String bindNumber);

    @HideResponseLog
    @KeepHead
    @POST("/smartwatch/rsa/v2")
    Observable<NetBaseResult<SelfRsaKeyResp>> getSelfRsaPublicKey(@Body SelfRsaKeyReq selfRsaKeyReq);

    @HideResponseLog
    @KeepHead
    @POST("/smartwatch/rsa/getToken")
    Observable<NetBaseResult<GetHttpTokenResp>> getHttpToken(@Body GetHttpTokenReq getHttpTokenReq);

    /**
     * 通知自研秘钥下发成功
     */
    @POST("/smartwatch/rsa/getPublicKey/callback")
    Observable<NetBaseResult<String>> keySaveSuccessCallback(@Body KeySaveSuccessReq keySaveSuccessReq);

    /**
     * Returns its data as a String-to-String map, unlike the other calls here, which return a
     * String or a bean.
     */
    @GET("/rsa")
    Observable<NetBaseResult<Map<String, String>>> getRsaPublicKey();

    @GET("/system/time")
    Observable<NetBaseResult<String>> getServerTime();
}
