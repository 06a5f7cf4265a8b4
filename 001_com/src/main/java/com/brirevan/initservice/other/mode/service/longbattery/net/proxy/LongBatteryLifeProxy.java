/*
 * Wraps each ILongBatteryLifeHttp endpoint in a method that builds the Retrofit service and strips
 * the NetBaseResult envelope, so callers receive Observables of the bare payload type. Every
 * method asks the inherited httpClient for the service using ServerUrls.getBaseUrl(context), which
 * is read anew on each call, and then maps the response through a fresh ResponseMapper. Only
 * getAutoModeSetting builds its own request; the others pass the caller's request through
 * unchanged. With Retrofit's RxJava adapter, the HTTP call runs when the returned Observable is
 * subscribed, not when the method returns.
 */
package com.brirevan.initservice.other.mode.service.longbattery.net.proxy;

import android.content.Context;

import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.WatchUtil;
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
import com.brirevan.initservice.other.mode.service.longbattery.net.http.ILongBatteryLifeHttp;

import java.util.List;

/**
 * Relies on httpClient and context from BaseHttpService and declares no fields of its own, so an
 * instance keeps no per-request state.
 */
public class LongBatteryLifeProxy extends BaseHttpService {

    public LongBatteryLifeProxy(Context context) {
        super(context);
    }

    /**
     * As the return type shows, ResponseMapper turns NetBaseResult<List<GetStatusResponse>> into
     * the List itself; every method below repeats this mapping pattern.
     */
    public Observable<List<GetStatusResponse>> getLongBatteryLifeStatus(GetLongBatteryLifeStatusRequest request) {
        return httpClient.createService(ServerUrls.getBaseUrl(context), ILongBatteryLifeHttp.class)
                .getLongBatteryLifeStatus(request)
                .map(new ResponseMapper<>());
    }

    /**
     * Returns the ApplyExitModeResponse produced by the apply path.
     */
    public Observable<ApplyExitModeResponse> exitLongBatteryLife(LongBatteryLifeBaseRequest request) {
        return httpClient.createService(ServerUrls.getBaseUrl(context), ILongBatteryLifeHttp.class)
                .exitLongBatteryLife(request)
                .map(new ResponseMapper<>());
    }

    public Observable<GetAvailableTimeResponse> getAvailableTime(LongBatteryLifeBaseRequest request) {
        return httpClient.createService(ServerUrls.getBaseUrl(context), ILongBatteryLifeHttp.class)
                .getAvailableTime(request)
                .map(new ResponseMapper<>());
    }

    /**
     * The Integer payload of the watchReport path is passed on to the subscriber.
     */
    public Observable<Integer> uploadBatteryDetails(UploadBatteryDetailsRequest request) {
        return httpClient.createService(ServerUrls.getBaseUrl(context), ILongBatteryLifeHttp.class)
                .uploadBatteryDetails(request)
                .map(new ResponseMapper<>());
    }

    public Observable<String> pushLongBatteryLifeChangeCallBack(PushLongBatteryLifeInfo pushLongBatteryLifeInfo) {
        return httpClient.createService(ServerUrls.getBaseUrl(context), ILongBatteryLifeHttp.class)
                .pushLongBatteryLifeChangeCallBack(pushLongBatteryLifeInfo)
                .map(new ResponseMapper<>());
    }

    public Observable<String> pushAutoSwitchGetToThresholdCallBack(PushAutoModeLBInfo request) {
        return httpClient.createService(ServerUrls.getBaseUrl(context), ILongBatteryLifeHttp.class)
                .pushAutoSwitchGetToThresholdCallBack(request)
                .map(new ResponseMapper<>());
    }

    /**
     * The payload reaches subscribers as an untyped Object.
     */
    public Observable<Object> pushAutoSwitchSettingCallback(PushAutoSwitchCallbackBean request) {
        return httpClient.createService(ServerUrls.getBaseUrl(context), ILongBatteryLifeHttp.class)
                .pushAutoSwitchSettingCallback(request)
                .map(new ResponseMapper<>());
    }

    public Observable<AutoModeSettingBean> getAutoModeSetting() {
        // The request is filled in here, so callers pass nothing. The watch id is read from
        // WatchUtil when this method is called, not when the Observable is subscribed.
        GetLongBatteryAutoModeSettingRequest request = new GetLongBatteryAutoModeSettingRequest();
        request.setWatchId(WatchUtil.getWatchId());
        return httpClient.createService(ServerUrls.getBaseUrl(context), ILongBatteryLifeHttp.class)
                .getAutoModeSetting(request)
                .map(new ResponseMapper<>());
    }

    /**
     * The String payload of watchEnduranceReport is unwrapped the same way as in the other
     * methods.
     */
    public Observable<String> uploadStatus(WatchEnduranceReport request) {
        return httpClient.createService(ServerUrls.getBaseUrl(context), ILongBatteryLifeHttp.class)
                .uploadStatus(request)
                .map(new ResponseMapper<>());
    }

}
