/*
 * Fetches a watch's data settings with one GET request. The watch id is placed into the path, and
 * the response wraps WatchSettingData.
 */
package com.brirevan.traffic.net;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.traffic.net.bean.WatchSettingData;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ITrafficInitHttp {

    @GET("/watchinit/z3/{watchId}")
    Observable<NetBaseResult<WatchSettingData>> initTrafficData(@Path("watchId") String watchId);
}
