/*
 * Wraps the class-disable HTTP endpoints in RxJava Observables for callers. Each method builds a
 * fresh Retrofit service for its host (watch, app store or school), fills the request map where
 * needed with the watch id, device model or time, and maps the NetBaseResult wrapper to its
 * payload through ResponseMapper. As with Retrofit Rx calls in general, no request is sent until
 * the returned Observable is subscribed.
 */
package com.brirevan.initservice.other.mode.service.official_disable.net;

import android.content.Context;

import com.brirevan.i3launcher.BaseHttpService;
import com.brirevan.i3launcher.DeviceInfo6;
import rx.Observable;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.InSchoolLocationBean;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.OfficialWhiteApp;
import com.brirevan.initservice.other.mode.service.official_disable.net.bean.NetDisableGuardSetting;
import com.brirevan.initservice.other.mode.service.official_disable.net.bean.NetDisabledResponse;
import com.brirevan.initservice.other.mode.service.official_disable.net.bean.OfficialDisabledResponse;

import java.util.HashMap;
import java.util.List;

/**
 * 上课禁用相关接口
 */
public class OfficialForbidProxy extends BaseHttpService {

    public OfficialForbidProxy(Context context) {
        super(context);
    }

    /**
     * 上课禁用时间
     */
    public Observable<OfficialDisabledResponse> syncOfficialDisabled(String watchId){
        // The service is built again on each call against the watch host, and ResponseMapper turns
        // NetBaseResult<OfficialDisabledResponse> into its payload.
        return httpClient.createService(ServerUrls.getWatchUrl(context), IOfficialForbidHttp.class)
                .syncOfficialDisabledTime(watchId)
                .map(new ResponseMapper());
    }

    /**
     * 上课禁用设置
     */
    public Observable<NetDisableGuardSetting> syncOfficialDisabledGuardSetting(String watchId,int zone){
        // Unlike the other map-based calls, the watch id here comes from the caller rather than
        // from WatchUtil.
        IOfficialForbidHttp iOfficialForbidHttp=httpClient.createService(ServerUrls.getWatchUrl(context), IOfficialForbidHttp.class);
        HashMap<String,String> map=new HashMap<>();
        map.put("watchId",watchId);
        map.put("model", DeviceInfo6.getDeviceModel());
        // The zone int is sent as its decimal string under the key "type"; for example, zone 2
        // becomes "2".
        map.put("type", String.valueOf(zone));
        return iOfficialForbidHttp
                .syncOfficialDisabledGuardSetting(map)
                .map(new ResponseMapper());
    }

    /**
     * 上课禁用应用列表
     */
    public Observable<NetDisabledResponse> syncOfficialDisabledApps(){
        // This list is fetched from the app-store host, not the watch host.
        return httpClient.createService(ServerUrls.getAppStoreUrl(context), IOfficialForbidHttp.class)
                .syncOfficialDisabledApps()
                .map(new ResponseMapper());
    }

    /**
     * 二级禁用列表
     */
    public Observable<List<String>> syncOfficialSecondDisabledApps(){
        return httpClient.createService(ServerUrls.getAppStoreUrl(context), IOfficialForbidHttp.class)
                .syncOfficialSecondDisabledApps()
                .map(new ResponseMapper());
    }

    /**
     *获取上课白名单
     */
    public Observable<List<OfficialWhiteApp>> getOfficialDisableWhiteList(){
        IOfficialForbidHttp iOfficialForbidHttp=httpClient.createService(ServerUrls.getAppStoreUrl(context), IOfficialForbidHttp.class);
        HashMap<String,String> map=new HashMap<>();
        // The watch id comes from WatchUtil and the model from DeviceInfo6, so the whitelist
        // request takes no parameters.
        map.put("watchId", WatchUtil.getWatchId());
        map.put("model", DeviceInfo6.getDeviceModel());
        return iOfficialForbidHttp.getWhiteAppList(map).map(new ResponseMapper());
    }

    /**
     * 同步上下课状态
     */
    public Observable<String> syncInSchoolStatus(int status){
        IOfficialForbidHttp iOfficialForbidHttp=httpClient.createService(ServerUrls.getWatchUrl(context), IOfficialForbidHttp.class);
        HashMap<String,String> map=new HashMap<>();
        map.put("watchId", WatchUtil.getWatchId());
        // The timestamp is taken when the method is called, in epoch milliseconds, not when the
        // Observable is subscribed.
        map.put("time", String.valueOf(System.currentTimeMillis()));
        // The status int is sent as a string, with no check on its range here.
        map.put("status", String.valueOf(status));
        return iOfficialForbidHttp.syncInSchoolStatus(map).map(new ResponseMapper());
    }

    /**
     * 是否在学校
     */
    public Observable<InSchoolLocationBean> getSchoolLocation(){
        // The school host is used for this call, and the watch id is put into the path through
        // WatchUtil.
        return httpClient.createService(ServerUrls.getSchoolUrl(context), IOfficialForbidHttp.class)
                .getSchoolLocation(WatchUtil.getWatchId())
                .map(new ResponseMapper());
    }

}
