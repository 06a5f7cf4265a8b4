/*
 * Retrofit interface for a GET request that fills the watchId and model path segments and returns
 * an RxJava Observable of the wrapped grade result.
 */
package com.brirevan.more.widget.grade;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IGradeHttp {
    @GET("/operation/exp/getWatchScoreLevelInfo/{watchId}/{model}")
    Observable<NetBaseResult<PersonalGradeResultBean>> getPersonalGradeInfo(
            @Path("watchId") String watchId,
            @Path("model") String model
    );
}
