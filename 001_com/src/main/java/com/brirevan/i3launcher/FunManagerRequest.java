/*
 * Wraps four function-switch endpoints of IFunManagerHttp as RxJava Observables. Each method reads
 * the host from ServerUrls on every call, so a host change applies to the next request. It then
 * asks the inherited httpClient for a service proxy against that host, calls the matching endpoint
 * with the given body, and maps the reply through a new ResponseMapper. Nothing is sent until a
 * caller subscribes to the returned Observable.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.funmanager.net.IFunManagerHttp;
import com.brirevan.funmanager.net.bean.LinkSwitchBeanBody;
import com.brirevan.funmanager.net.bean.NetCallbackParams;
import com.brirevan.funmanager.net.bean.NetCallbackRespond;
import com.brirevan.funmanager.net.bean.NetFunAllParams;
import com.brirevan.funmanager.net.bean.NetFunAllRespond;
import com.brirevan.funmanager.net.bean.NetFunParams;
import com.brirevan.funmanager.net.bean.NetFunRespond;
import rx.Observable;

/**
 * 全网功能开关同步。
 */

public class FunManagerRequest extends BaseHttpService {
    public FunManagerRequest(Context context) {
        super(context);
    }

    
    /**
     * Sends the whole item list in one request, such as the one FunSwitchConfig.getAllFunParams
     * builds.
     */
    public Observable<NetFunAllRespond> syncAllFun(NetFunAllParams netFunAllParams) {
        String host = ServerUrls.getHost(context);
        return httpClient.createService(host, IFunManagerHttp.class)
                .syncAllFun(netFunAllParams)
                .map(new ResponseMapper());
    }

    
    public Observable<NetFunRespond> syncFun(NetFunParams netFunParams) {
        String host = ServerUrls.getHost(context);
        return httpClient.createService(host, IFunManagerHttp.class)
                .syncFun(netFunParams)
                .map(new ResponseMapper());
    }

    
    public Observable<NetCallbackRespond> callback(NetCallbackParams netCallbackParams) {
        String host = ServerUrls.getHost(context);
        return httpClient.createService(host, IFunManagerHttp.class)
                .callback(netCallbackParams)
                .map(new ResponseMapper());
    }

    
    /**
     * Returns the same reply type as callback, but the request body is a LinkSwitchBeanBody.
     */
    public Observable<NetCallbackRespond> linkSwitchCallback(LinkSwitchBeanBody linkSwitchBeanBody) {
        String host = ServerUrls.getHost(context);
        return httpClient.createService(host, IFunManagerHttp.class)
                .linkSwitchCallback(linkSwitchBeanBody)
                .map(new ResponseMapper());

    }
}
