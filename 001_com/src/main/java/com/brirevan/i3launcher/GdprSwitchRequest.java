/*
 * Builds the request that fetches GDPR switch states. The server URL is looked up from the context
 * on every call, a GdprSwitchHttp service is created for that URL, and ResponseMapper turns the
 * reply into a list of NetGdprSwitch.
 */
package com.brirevan.i3launcher;

import rx.Observable;
import android.content.Context;

import com.brirevan.gdprmanager.net.GdprSwitchHttp;
import com.brirevan.gdprmanager.net.GdprSwitchParams;
import com.brirevan.gdprmanager.net.NetGdprSwitch;

import java.util.List;

/**
 * @description： Gdpr 开关服务
 */

public class GdprSwitchRequest extends BaseHttpService {
    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public GdprSwitchRequest(Context context) {
        super(context);
    }

    /**
     * 获取服务器开关
     *
     * @return List<NetGdprSwitch>
     * @see NetGdprSwitch
     */
    public Observable<List<NetGdprSwitch>> fetchGdprSwitch(GdprSwitchParams gdprSwitchParams) {
        String serverUrl = ServerUrls.getGdprSwitchUrl(context);
        return httpClient.createService(serverUrl, GdprSwitchHttp.class)
                .geGdprSwitch(gdprSwitchParams)
                .map(new ResponseMapper());
    }
}
