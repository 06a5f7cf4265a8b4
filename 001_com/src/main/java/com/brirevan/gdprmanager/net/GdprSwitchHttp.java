/*
 * Retrofit interface that POSTs a watch id and a list of switch ids, and returns an RxJava
 * Observable of the server's compliance switch entries.
 */
package com.brirevan.gdprmanager.net;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 合规开关网络请求
 */
public interface GdprSwitchHttp {
    @POST("/watchswitch-service/settingSwitch/watchBatchGetSetting")
    Observable<NetBaseResult<List<NetGdprSwitch>>> geGdprSwitch(@Body GdprSwitchParams params);
}
