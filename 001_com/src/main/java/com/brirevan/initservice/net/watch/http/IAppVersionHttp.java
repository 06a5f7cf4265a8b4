package com.brirevan.initservice.net.watch.http;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.Observable2;
import com.brirevan.initservice.net.watch.bean.NetAppVersionReportParam;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IAppVersionHttp {
    @POST("/watchAppVersion/report")
    Observable2<NetBaseResult<String>> report(@Body NetAppVersionReportParam appVersionReportParam);
}
