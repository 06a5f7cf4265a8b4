/*
 * Retrofit interface for the class-disable endpoints, each returning an RxJava Observable wrapped
 * in NetBaseResult. The watch-func paths are called on the watch host, the appstore paths on the
 * app-store host and the disable-state path on the school host, as chosen in OfficialForbidProxy.
 */
package com.brirevan.initservice.other.mode.service.official_disable.net;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.InSchoolLocationBean;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.OfficialWhiteApp;
import com.brirevan.initservice.other.mode.service.official_disable.net.bean.NetDisableGuardSetting;
import com.brirevan.initservice.other.mode.service.official_disable.net.bean.NetDisabledResponse;
import com.brirevan.initservice.other.mode.service.official_disable.net.bean.OfficialDisabledResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IOfficialForbidHttp {

    /**
     * The watch id is put into the URL path, so it has to be a valid path segment.
     */
    @GET("/watch-func/classmode/new/{watchId}")
    Observable<NetBaseResult<OfficialDisabledResponse>> syncOfficialDisabledTime(@Path("watchId") String watchId);

    /**
     * The map is sent as the request body; OfficialForbidProxy fills in watchId, model and type.
     */
    @POST("/watch-func/classmode/guardSetting")
    Observable<NetBaseResult<NetDisableGuardSetting>> syncOfficialDisabledGuardSetting(@Body Map<String,String> map);

    @GET("/appstore/appClassMode/getDisableApps/v2")
    Observable<NetBaseResult<NetDisabledResponse>> syncOfficialDisabledApps();

    /**
     * The response is a bare list of strings, with no wrapping bean.
     */
    @GET("/appstore/secDisableApp/listAll")
    Observable<NetBaseResult<List<String>>> syncOfficialSecondDisabledApps();

    @POST("/appstore/whiteAppInfo/getList")
    Observable<NetBaseResult<List<OfficialWhiteApp>>> getWhiteAppList(@Body Map<String,String> map);

    /**
     * The body carries watchId, time and status, and the reply is only a string.
     */
    @POST("/watch-func/classmode/remindApp")
    Observable<NetBaseResult<String>> syncInSchoolStatus(@Body Map<String,String> map);

    /**
     * The watch id goes in the path and returns the in-school location state.
     */
    @GET("/disable/state/{watchId}")
    Observable<NetBaseResult<InSchoolLocationBean>> getSchoolLocation(@Path("watchId")String watchId);
}
