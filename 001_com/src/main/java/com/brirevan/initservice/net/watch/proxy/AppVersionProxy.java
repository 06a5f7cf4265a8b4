/*
 * Reports the watch's app versions to the watch server. The report call builds the HTTP interface
 * from the inherited client and context, sends the parameter object unchanged, and maps the reply
 * through a string-typed ResponseMapper.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.NetAppVersionReportParam;
import com.brirevan.initservice.net.watch.http.IAppVersionHttp;

public class AppVersionProxy extends BaseHttpService {

    public AppVersionProxy(Context context) {
        super(context);
    }

    /**
     * 手表上报应用版本请求
     */
    public Observable<String> report(NetAppVersionReportParam param){
        return httpClient.createService(ServerUrls.getWatchServerUrl(context), IAppVersionHttp.class)
                .report(param)
                .map(new ResponseMapper<String>());
    }
}
