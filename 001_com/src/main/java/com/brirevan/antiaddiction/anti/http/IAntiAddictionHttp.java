/*
 * Declares two POST endpoints under the app-store duration-switch path, each taking a request body
 * and returning the server's NetBaseResult envelope. AntiAddictionServeProxy binds this interface
 * to a base URL and unwraps the envelope.
 */
package com.brirevan.antiaddiction.anti.http;

import com.brirevan.antiaddiction.anti.bean.AntiAddictionRequest;
import com.brirevan.antiaddiction.anti.bean.AntiAddictionResponse;
import com.brirevan.antiaddiction.anti.bean.EnterAntiAdditionRequest;
import com.brirevan.antiaddiction.anti.bean.EnterAntiAdditionResponse;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IAntiAddictionHttp {
    @POST("/appstore/durationSwitch/getDurationDetailAndSettingV2")
    Observable<NetBaseResult<AntiAddictionResponse>> getAntiAddictionConfig(@Body AntiAddictionRequest body);

    /**
     * Backs reportEnterAntiAddition, whose request is built by the caller.
     */
    @POST("/appstore/durationSwitch/reportDisable")
    Observable<NetBaseResult<EnterAntiAdditionResponse>> reportEnterAntiAddition(@Body EnterAntiAdditionRequest body);
}
