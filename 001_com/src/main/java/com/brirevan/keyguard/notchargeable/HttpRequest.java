/*
 * Retrofit interface that POSTs a NotifyPhoneRequest body to /quickCharge/chargingError and
 * returns the result as an RxJava Observable.
 */
package com.brirevan.keyguard.notchargeable;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.NotifyPhoneRequest;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HttpRequest {
    @POST("/quickCharge/chargingError")
    Observable<NetBaseResult> notifyPhone(@Body NotifyPhoneRequest load);
}
