/*
 * Sends one battery info bean to the server. It builds an IUploadAppBatteryInfos proxy from the
 * inherited httpClient at the base URL for the inherited context, calls its upload method, and
 * maps the response through ResponseMapper into a String observable.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.status.battery.monitor.net.IUploadAppBatteryInfos;
import com.brirevan.i3launcher.status.battery.monitor.net.bean.NetAppBatteryInfoBean;
import rx.Observable;

public class AppBatteryUploader extends BaseHttpService {

    public AppBatteryUploader(Context context) {
        super(context);
    }

    public Observable<String> upload(NetAppBatteryInfoBean info) {
        return httpClient.createService(
                ServerUrls.getBaseUrl(context),
                IUploadAppBatteryInfos.class)
                .uploadAppBatteryInfos(info)
                .map(new ResponseMapper());
    }
}
