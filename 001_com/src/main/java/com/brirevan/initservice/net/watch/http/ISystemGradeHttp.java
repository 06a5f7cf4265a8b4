package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.NewVersionRequest;
import com.brirevan.initservice.net.watch.bean.NewVersionResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The version segment and device class are fixed in the path, so every query goes to this one
 * endpoint whatever the body holds.
 */
public interface ISystemGradeHttp {
    @POST("/version/v2/4GWatch")
    Observable<NetBaseResult<NewVersionResponse>> queryNewVersion(@Body NewVersionRequest deviceInfo);
}
