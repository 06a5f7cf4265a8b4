/*
 * Fetches the location-path strategy, which drives position tracking, for one watch from the guard
 * server.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import com.brirevan.i3launcher.data.location.NetLocationPathStrategy;
import rx.Observable;
import com.brirevan.initservice.net.watch.http.ILocationPathHttp;

/**
 * description：位置回溯接口类。主要用于跟踪位置操作。
 */

public class LocationPathServiceProxy extends BaseHttpService{
    private static final String TAG="LocationPathServiceProxy";

    public LocationPathServiceProxy(Context context) {
        super(context);
    }

    /**
     * 获取回溯策略
     */
    public Observable<NetLocationPathStrategy> getPathStrategy(String watchId){
        return httpClient.createService(ServerUrls.getGuardServerUrl(context), ILocationPathHttp.class)
                .getPathStrategy(watchId)
                .map(new ResponseMapper<NetLocationPathStrategy>());
    }
}
