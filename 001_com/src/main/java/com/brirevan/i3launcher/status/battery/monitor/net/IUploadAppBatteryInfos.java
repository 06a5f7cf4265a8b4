/*
 * Declares a Retrofit endpoint that POSTs one battery report as the request body and emits the
 * server's wrapped string result through an RxJava Observable.
 */
package com.brirevan.i3launcher.status.battery.monitor.net;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.i3launcher.status.battery.monitor.net.bean.NetAppBatteryInfoBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IUploadAppBatteryInfos {
    @POST("/electricityStatistics/batteryDetailReport")
    Observable<NetBaseResult<String>> uploadAppBatteryInfos(@Body NetAppBatteryInfoBean bean);
}
