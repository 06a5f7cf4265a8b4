/*
 * Declares a Retrofit POST that sends WatchQuickChargeParams as its body and emits
 * NetBaseResult<String> through an RxJava Observable.
 */
package com.brirevan.systemui.statusbar.phone;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IWatchQuickChargeHttp {

    @POST("/quickCharge/watchQuickCharge")
    Observable<NetBaseResult<String>> watchQuickCharge(@Body WatchQuickChargeParams params);
}
