/*
 * Retrofit declaration of the whitelist configuration request that BigDataHttpProxy calls.
 */
package com.brirevan.initservice.behavior.net;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IBigDataFilterHttp {

    /**
     * The version fills the {v} path segment, and the leading slash resolves the path from the
     * host root of the base URL.
     */
    @GET("/watch-func/func/getAllFuncWhiteV2/{v}")
    Observable<NetBaseResult<FilterResponseBody>> bigDataWhitelistFilterConfig(@Path("v") String version);
}
