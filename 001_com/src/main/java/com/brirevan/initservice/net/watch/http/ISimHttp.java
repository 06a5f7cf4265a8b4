/*
 * Retrofit service for the SIM-related calls; each method is a POST whose body is one request bean
 * from this package, and each reply is emitted as an RxJava Observable of NetBaseResult.
 */
package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.GetNumberReq;
import com.brirevan.initservice.net.watch.bean.NetChangeCard;
import com.brirevan.initservice.net.watch.bean.NetGetUpphoneRequest;
import com.brirevan.initservice.net.watch.bean.SendSuccessReq;
import com.brirevan.initservice.net.watch.bean.SimAutoVerifyParam;
import com.brirevan.initservice.net.watch.bean.SimAutoVerifyRequest;
import com.brirevan.initservice.net.watch.bean.SimCardLockParam;
import com.brirevan.initservice.net.watch.bean.SimLockStateParam;
import com.brirevan.initservice.net.watch.bean.SmsCenter;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ISimHttp {

    /**
     * Request and reply use different beans: a SimAutoVerifyParam goes out, and the single int in
     * a SimAutoVerifyRequest comes back.
     */
    @POST("/watch-func/watchPin/getWatchRemember")
    Observable<NetBaseResult<SimAutoVerifyRequest>> getSimUnlockState(@Body SimAutoVerifyParam simAutoVerifyParam);

    @POST("/watch-func/watchPin/uploadWatchPin")
    Observable<NetBaseResult<String>> uploadLockCardState(@Body SimLockStateParam simLockStateParam);

    @POST("/watch-func/watchNotes/insertSms")
    Observable<NetBaseResult<String>> uploadChangeCard(@Body NetChangeCard netChangeCard);

    @POST("/watch-func/watchPin/watchPinCallBack")
    Observable<NetBaseResult<String>> uploadSimLockState(@Body SimCardLockParam simCardLockParam);

    @POST("/smscenter/getNumber")
    Observable<NetBaseResult<String>> uploadIMSI(@Body GetNumberReq getNumberReq);

    /**
     * Unlike the other SMS-center calls, which return a plain String, this one returns a SmsCenter
     * bean that includes a list field.
     */
    @POST("/smscenter/upphone")
    Observable<NetBaseResult<SmsCenter>> getUpPhone(@Body NetGetUpphoneRequest request);

    /**
     * The body carries the four strings of SendSuccessReq, and the reply is a plain String.
     */
    @POST("/smscenter/sendSuccess")
    Observable<NetBaseResult<String>> sendMessageSuccess(@Body SendSuccessReq req);
}
