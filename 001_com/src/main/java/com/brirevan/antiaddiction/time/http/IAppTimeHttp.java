/*
 * Retrofit declarations for two POST calls; each sends its bean as the JSON body and wraps the
 * reply in NetBaseResult. The leading slash makes each path resolve from the host root of the base
 * URL.
 */
package com.brirevan.antiaddiction.time.http;

import com.brirevan.antiaddiction.time.bean.AppDurationRequest;
import com.brirevan.antiaddiction.time.bean.AppDurationRootResponse;
import com.brirevan.antiaddiction.time.bean.ReportDuration;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IAppTimeHttp {
    // 获取服务器记录时长
    @POST("/appstore/appDuration/getDurationDetailAndTotalUsedDuration")
    Observable<NetBaseResult<AppDurationRootResponse>> getAppTime(@Body AppDurationRequest appDurationRequest);

    // 上传本地记录时长
    @POST("/appstore/durationSwitch/reportDuration")
    Observable<NetBaseResult<String>> reportAppDuration(@Body ReportDuration reportDuration);

}
