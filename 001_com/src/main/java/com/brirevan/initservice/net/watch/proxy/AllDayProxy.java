/*
 * Fetches a watch's all-day guard position from the guard server as an RxJava Observable. The
 * single method looks up the base URL on each call, builds the HTTP interface against it, and maps
 * the wrapped response down to a PositionBean.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import com.brirevan.i3launcher.data.location.PositionBean;
import rx.Observable;
import com.brirevan.initservice.net.watch.http.IAllDayHttp;

/**
 * description：手表接口类
 */

public class AllDayProxy extends BaseHttpService
{

    public AllDayProxy(Context context) {
        super(context);
    }


    /**
     * 手表主动查询全天守护信息
     */
    public Observable<PositionBean> getAllDayGuard(String watchId){
        return httpClient.createService(ServerUrls.getGuardServerUrl(context), IAllDayHttp.class)
                .getAllDayGuard(watchId)
                .map(new ResponseMapper<PositionBean>());
    }
}
