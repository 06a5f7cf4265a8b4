/*
 * Declares a Retrofit service with one GET call that fetches the charge-play app list, wrapped in
 * NetBaseResult and emitted as an RxJava Observable.
 */
package com.brirevan.i3launcher.charge.play.net;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.charge.play.bean.DbChargePlayApp;
import rx.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface IChargePlayService {

    /**
     * 充电播放应用列表请求
     */
    @GET("/appstore/app/getAppAudioSwitchList")
    Observable<NetBaseResult<List<DbChargePlayApp>>> getChargePlayAppList();
}
