/*
 * Fetches the school-time and holiday guard settings for a watch from the guard server. Both
 * methods follow one pattern: build IGuardHttp on the guard server URL, call the endpoint with the
 * watch id, and map the wrapped reply to NetInitData, so callers handle both results with the same
 * type.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.NetInitData;
import com.brirevan.initservice.net.watch.http.IGuardHttp;

/**
 * description：安全区、时间守护接口类
 */

public class GuardHttpServiceProxy extends BaseHttpService{

    public GuardHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * 获取上学时间守护
     */
    public Observable<NetInitData> getSchoolGuard(String watchId){
        return httpClient.createService(ServerUrls.getGuardServerUrl(context), IGuardHttp.class)
                .getSchoolGuard(watchId)
                .map(new ResponseMapper<NetInitData>());
    }

    /**
     * 获取假日守护
     */
    public Observable<NetInitData> getHolidayGuard(String watchId) {
        return httpClient.createService(ServerUrls.getGuardServerUrl(context), IGuardHttp.class)
                .getHolidayGuard(watchId)
                .map(new ResponseMapper<NetInitData>());
    }
}
