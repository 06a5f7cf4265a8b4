/*
 * Declares the Retrofit endpoints for the watch's long battery life (endurance) feature; each one
 * is a POST whose argument is sent as the request body. Every method returns an RxJava 1
 * Observable of NetBaseResult wrapping a typed payload, and LongBatteryLifeProxy unwraps that
 * envelope. Every path starts with a slash, so Retrofit resolves it against the host root of the
 * base URL and drops any path segment the base URL carries.
 */
package com.brirevan.initservice.other.mode.service.longbattery.net.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.PushAutoModeLBInfo;
import com.brirevan.initservice.net.watch.bean.PushAutoSwitchCallbackBean;
import com.brirevan.initservice.net.watch.bean.PushLongBatteryLifeInfo;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.ApplyExitModeResponse;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.AutoModeSettingBean;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.GetAvailableTimeResponse;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.GetLongBatteryAutoModeSettingRequest;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.GetLongBatteryLifeStatusRequest;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.GetStatusResponse;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.LongBatteryLifeBaseRequest;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.UploadBatteryDetailsRequest;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.WatchEnduranceReport;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit implements this interface at run time, and LongBatteryLifeProxy obtains it through
 * httpClient.createService instead of instantiating it.
 */
public interface ILongBatteryLifeHttp {

    /**
     * This is a batch query, so the payload is a list of GetStatusResponse rather than a single
     * status.
     */
    @POST("/watch-func/endurance/getBatchStatus")
    Observable<NetBaseResult<List<GetStatusResponse>>> getLongBatteryLifeStatus(@Body GetLongBatteryLifeStatusRequest request);

    /**
     * Sends a LongBatteryLifeBaseRequest to the apply path and yields ApplyExitModeResponse;
     * getAvailableTime below takes the same request type.
     */
    @POST("/watch-func/endurance/apply")
    Observable<NetBaseResult<ApplyExitModeResponse>> exitLongBatteryLife(@Body LongBatteryLifeBaseRequest request);

    @POST("/watch-func/endurance/availableTime")
    Observable<NetBaseResult<GetAvailableTimeResponse>> getAvailableTime(@Body LongBatteryLifeBaseRequest request);

    /**
     * The watchReport path answers with an Integer payload.
     */
    @POST("/watch-func/endurance/watchReport")
    Observable<NetBaseResult<Integer>> uploadBatteryDetails(@Body UploadBatteryDetailsRequest request);

    @POST("/watch-func/endurance/callback")
    Observable<NetBaseResult<String>> pushLongBatteryLifeChangeCallBack(@Body PushLongBatteryLifeInfo pushLongBatteryLifeInfo);

    @POST("/watch-func/endurance/updateStatus")
    Observable<NetBaseResult<String>> pushAutoSwitchGetToThresholdCallBack(@Body PushAutoModeLBInfo pushAutoModeLBInfo);

    /**
     * The payload is typed as Object, so no specific response shape is parsed.
     */
    @POST("/watch-func/endurance/updateSetting/callback")
    Observable<NetBaseResult<Object>> pushAutoSwitchSettingCallback(@Body PushAutoSwitchCallbackBean pushAutoSwitchCallbackBean);

    @POST("/watch-func/endurance/getSetting")
    Observable<NetBaseResult<AutoModeSettingBean>> getAutoModeSetting(@Body GetLongBatteryAutoModeSettingRequest request);

    /**
     * Posts to watchEnduranceReport, a separate path from the watchReport path used by
     * uploadBatteryDetails.
     */
    @POST("/watch-func/endurance/watchEnduranceReport")
    Observable<NetBaseResult<String>> uploadStatus(@Body WatchEnduranceReport request);
}
