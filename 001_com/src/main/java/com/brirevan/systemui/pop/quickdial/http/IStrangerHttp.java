/*
 * Retrofit interface with one POST that sends a CloseBean body to close the refuse-stranger
 * switch, returning an RxJava Observable.
 */
package com.brirevan.systemui.pop.quickdial.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IStrangerHttp {

    @POST("/smartwatch/watchaccount/refuseStrangerSwitch/close")
    Observable<NetBaseResult<String>> closeRefuseStranger(@Body CloseBean closeBean);
}
