/*
 * Builds service calls to the app-store base URL for anti-addiction data. Each public method
 * creates an IAntiAddictionHttp service from the inherited httpClient and sends a request body.
 * The NetBaseResult-wrapped reply is mapped through ResponseMapper to the plain response type, and
 * the result is returned as an Observable for the caller to subscribe to.
 */
package com.brirevan.antiaddiction.anti.http;

import android.content.Context;

import com.brirevan.antiaddiction.anti.bean.AntiAddictionRequest;
import com.brirevan.antiaddiction.anti.bean.AntiAddictionResponse;
import com.brirevan.antiaddiction.anti.bean.EnterAntiAdditionRequest;
import com.brirevan.antiaddiction.anti.bean.EnterAntiAdditionResponse;
import com.brirevan.i3launcher.BaseHttpService;
import com.brirevan.i3launcher.DeviceInfo6;
import rx.Observable;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.WatchUtil;

public class AntiAddictionServeProxy extends BaseHttpService {
    /**
     * Kept because the base URL is looked up from the context on every call, not once at
     * construction.
     */
    private final Context mContext;
    public AntiAddictionServeProxy(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 获取防沉迷配置
     */
    public Observable<AntiAddictionResponse> getAntiAddictionConfig(){
        // The service is recreated on each call, so a base URL that changes between calls is
        // picked up.
        IAntiAddictionHttp http = httpClient.createService(ServerUrls.getAppStoreBaseUrl(mContext), IAntiAddictionHttp.class);
        AntiAddictionRequest request = new AntiAddictionRequest();
        // The config request is filled here from the device, so callers pass nothing.
        request.setModel(DeviceInfo6.getModel());
        request.setWatchId(WatchUtil.getWatchId());
        return http.getAntiAddictionConfig(request).map(new ResponseMapper<AntiAddictionResponse>());
    }

    /**
     * 上报进入防沉迷
     */
    public Observable<EnterAntiAdditionResponse> reportEnterAntiAddition(EnterAntiAdditionRequest request){
        // Unlike the config call, the caller builds and fills this request.
        return httpClient.createService(ServerUrls.getAppStoreBaseUrl(mContext), IAntiAddictionHttp.class)
                .reportEnterAntiAddition(request).map(new ResponseMapper<EnterAntiAdditionResponse>());
    }
}
