/*
 * Sends watch status to the watch server and runs the watch initialisation request. The
 * battery-level and time-zone uploads send caller-built beans and map the reply to a String.
 * initWatch sends the IMEI and maps the reply to NetInitData. Each method builds IWatchInfoHttp
 * against the watch server URL read at call time.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.BatteryBean;
import com.brirevan.initservice.net.watch.bean.NetInitData;
import com.brirevan.initservice.net.watch.bean.TimeZoneInfo;
import com.brirevan.initservice.net.watch.http.IWatchInfoHttp;

public class WatchInfoHttpServiceProxy extends BaseHttpService
{
    private static final String TAG = "BatteryServiceProxy";

    public WatchInfoHttpServiceProxy(Context context) {
        super(context);
    }


    /**
     * 上传手表电量
     */
    public Observable<String> updateBattery(BatteryBean param) {
        return httpClient.createService(ServerUrls.getWatchServerUrl(context), IWatchInfoHttp.class)
                .updateBattery(param)
                .map(new ResponseMapper<String>());
    }

    /**
     * 上传时区信息
     */
    public Observable<String> updateTimeZone(TimeZoneInfo timeZoneInfo) {
        return httpClient.createService(ServerUrls.getWatchServerUrl(context), IWatchInfoHttp.class)
                .updateTimeZone(timeZoneInfo)
                .map(new ResponseMapper<String>());
    }

    /**
     * 手表初始化
     */
    public Observable<NetInitData> initWatch(String imei) {
        return httpClient.createService(ServerUrls.getWatchServerUrl(context), IWatchInfoHttp.class)
                .initWatch(imei)
                .map(new ResponseMapper<NetInitData>());
    }
}
