/*
 * Reports a watch's power on/off status to the device server, sending only the watch id and
 * mapping the reply to a String. The server URL is looked up each time the method runs.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.net.watch.http.IShutDownStatusHttp;

public class ShutDownStatusHttpProxy extends BaseHttpService {

    public ShutDownStatusHttpProxy(Context context) {
        super(context);
    }

    /**
     * 手表开关机状态上报
     */
    public Observable<String> postShutDownStatus(String watchId) {
        return httpClient.createService(ServerUrls.getDeviceServerUrl(context), IShutDownStatusHttp.class)
                .postShutDownStatus(watchId)
                .map(new ResponseMapper<String>());
    }

}
