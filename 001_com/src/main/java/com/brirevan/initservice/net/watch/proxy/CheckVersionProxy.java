/*
 * Requests system update information for the watch from the watch server.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.NewVersionRequest;
import com.brirevan.initservice.net.watch.bean.NewVersionResponse;
import com.brirevan.initservice.net.watch.http.ISystemGradeHttp;

/**
 * description：手表端请求获取系统更新信息
 */

public class CheckVersionProxy extends BaseHttpService{

    public CheckVersionProxy(Context context) {
        super(context);
    }

    /**
     * 手表系统更新
     */
    public Observable<NewVersionResponse> checkNewVersion(NewVersionRequest newVersionRequest){
        return httpClient.createService(ServerUrls.getWatchServerUrl(context), ISystemGradeHttp.class)
                .queryNewVersion(newVersionRequest)
                .map(new ResponseMapper<NewVersionResponse>());
    }
}
