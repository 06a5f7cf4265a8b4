/*
 * Retrofit service with one PUT that sends an UploadNotifyParam body; the reply data is typed as
 * Object, so callers receive it untyped.
 */
package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.net.watch.bean.UploadNotifyParam;

import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface LogCollectHttp {

    @PUT("/log/collect/add")
    Observable<NetBaseResult<Object>> notifyUploadSuccess(@Body UploadNotifyParam param);
}
