/*
 * Retrofit interface whose calls return RxJava Observables of the shared NetBaseResult wrapper. It
 * fetches an upload token by space type, optionally bound to a key, and download tokens for a
 * posted parameter object.
 */
package com.brirevan.qiniu.net;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.qiniu.bean.NetDownloadTokenParam;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Des : 云空间服务相关
 */
public interface ICloudHttpService {

    @GET("token/upload/{spaceType}")
    Observable<NetBaseResult<String>> getUploadToken(@Path("spaceType") int spaceType);

    /**
     * The key fills a path segment, so Retrofit URL-encodes it, and a null key makes the call
     * fail.
     */
    @GET("token/upload/{spaceType}/{key}")
    Observable<NetBaseResult<String>> getUploadToken(@Path("spaceType") int spaceType, @Path("key") String key);

    @POST("token/download")
    Observable<NetBaseResult<List<String>>> getDownloadToken(@Body NetDownloadTokenParam netDownloadTokenParam);
}
