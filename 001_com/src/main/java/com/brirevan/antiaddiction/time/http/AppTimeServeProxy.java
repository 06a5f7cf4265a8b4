/*
 * Sends the two time requests declared in IAppTimeHttp. Each call builds the Retrofit service from
 * the inherited httpClient and the app-store base URL, then issues the request. The NetBaseResult
 * reply is mapped through ResponseMapper to its payload. Retrofit's RxJava observables are cold,
 * so nothing is sent until the caller subscribes.
 */
package com.brirevan.antiaddiction.time.http;

import android.content.Context;

import com.brirevan.antiaddiction.time.bean.AppDurationRequest;
import com.brirevan.antiaddiction.time.bean.AppDurationRootResponse;
import com.brirevan.antiaddiction.time.bean.ReportDuration;
import com.brirevan.i3launcher.AppTimeUtils;
import com.brirevan.i3launcher.BaseHttpService;
import com.brirevan.i3launcher.DeviceInfo6;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.WatchUtil;

public class AppTimeServeProxy extends BaseHttpService {

    private static final String TAG = "[ANTI_ADD]AppTimeServeProxy";
    private final Context mContext;


    public AppTimeServeProxy(Context pContext) {
        super(pContext);
        mContext = pContext;
    }

    public Observable<AppDurationRootResponse> getAppDuration() {
        // Built on every call, so the base URL is read fresh each time rather than cached.
        IAppTimeHttp appTimeHttp = httpClient.createService(ServerUrls.getAppStoreBaseUrl(mContext), IAppTimeHttp.class);
        // The request identifies the watch by model and ID and asks for today's figures.
        AppDurationRequest appDurationRequest = new AppDurationRequest();
        appDurationRequest.setModel(DeviceInfo6.getModel());
        appDurationRequest.setWatchId(WatchUtil.getWatchId());
        appDurationRequest.setCreateDate(AppTimeUtils.getToday());
        return appTimeHttp.getAppTime(appDurationRequest)
                .map(new ResponseMapper());
    }

    /**
     * The ReportDuration is sent as built by the caller; it is logged here before sending.
     */
    public Observable<String> reportAppDurationToNet(ReportDuration reportDuration) {
        IAppTimeHttp appTimeHttp = httpClient.createService(ServerUrls.getAppStoreBaseUrl(mContext), IAppTimeHttp.class);
        Logger.debug(TAG, "reportDurationToNetList " + reportDuration);
        // The map turns Observable<NetBaseResult<String>> into the Observable<String> returned.
        return appTimeHttp.reportAppDuration(reportDuration)
                .map(new ResponseMapper());
    }
}
