/*
 * Sends the low traffic state bean to the server and maps the reply to a String.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.traffic.lowtrafficstatus.api.ILowTrafficApi;
import com.brirevan.traffic.lowtrafficstatus.api.bean.LowTrafficStateBean;
import rx.Observable;

/**
 * Description : 提供流量相关网络请求服务类
 */
public class LowTrafficServiceProxy extends BaseHttpService {

    public LowTrafficServiceProxy(Context context) {
        super(context);
    }

    /**
     * 上报低电量模式开关状态
     */
    public Observable<String> requestLowTrafficState(LowTrafficStateBean lowTrafficStateBean) {
        // The service is created on each call from the low traffic base URL, and ResponseMapper
        // turns the response into the emitted String.
        return httpClient.createService(ServerUrls.getLowTrafficBaseUrl(context), ILowTrafficApi.class)
                .lowPowerStateCallback(lowTrafficStateBean)
                .map(new ResponseMapper());
    }



}
