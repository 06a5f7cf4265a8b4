/*
 * Retrofit endpoints returning RxJava Observables: one fetches the class-mode records for a watch
 * id placed in the URL path, the other fetches legal-holiday data as an untyped body.
 */
package com.brirevan.initservice.other.mode.service.classmode;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.other.mode.service.classmode.bean.DbClassMode;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IClassModeHttp {
    /**
     * 目录 /classmode/v2
     */
    @GET("/classmode/v2/{watchId}")
    Observable<NetBaseResult<List<DbClassMode>>> getClassMode(@Path("watchId") String watchId);

    /**
     * 获取法定节假日信息
     * @return 节假日信息
     */
    @GET("/legalholiday")
    Observable<NetBaseResult<Object>> getLegalHoliday();
}
