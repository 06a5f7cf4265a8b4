/*
 * Retrofit interface for fetching the public-test report configuration. The request bean is sent
 * as the POST body, and with the Rx adapter the call runs on subscription, emitting the wrapped
 * DiversionReportConfig result.
 */
package com.brirevan.i3launcher.other.bigdatareport.http;

import com.brirevan.bigdata.report.config.diversionreport.DiversionReportConfig;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.i3launcher.other.bigdatareport.bean.PubTestConfigReqBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IBigDataPubTestHttp {

    @POST("/ota-service/version/publicTest/getWatchReportedIndicators")
    Observable<NetBaseResult<DiversionReportConfig>> getDiversionReportConfig(@Body PubTestConfigReqBean bean);
}
