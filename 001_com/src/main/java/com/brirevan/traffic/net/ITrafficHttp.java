/*
 * Retrofit service interface. Each method posts its bean as the request body and returns an RxJava
 * Observable of NetBaseResult with a String payload. With Retrofit's RxJava adapter the request is
 * sent only when the Observable is subscribed. All seven paths begin with a slash, so each one
 * resolves against the host root of the base URL, not against any path segment the base URL
 * carries.
 */
package com.brirevan.traffic.net;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.traffic.net.bean.CycleDayCallbackBean;
import com.brirevan.traffic.net.bean.DataCloseCallbackBean;
import com.brirevan.traffic.net.bean.DataOpenCallbackBean;
import com.brirevan.traffic.net.bean.DataOutFirstConnCallBackBean;
import com.brirevan.traffic.net.bean.ThresholdCallbackBean;
import com.brirevan.traffic.net.bean.TrafficDataBean;
import com.brirevan.traffic.net.bean.TrafficWarnBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Calls that report traffic data, warnings and setting changes; each path is named after its method.
 */
public interface ITrafficHttp {

    @POST("/pushTrafficData")
    Observable<NetBaseResult<String>> pushTrafficData(@Body TrafficDataBean trafficDataBean);

    @POST("/cycleDayCallback")
    Observable<NetBaseResult<String>> cycleDayCallback(@Body CycleDayCallbackBean cycleDayCallbackBean);

    @POST("/thresholdCallback")
    Observable<NetBaseResult<String>> thresholdCallback(@Body ThresholdCallbackBean thresholdCallbackBean);

    @POST("/dataOutFirstConnCallback")
    Observable<NetBaseResult<String>> dataOutFirstConnCallback(@Body DataOutFirstConnCallBackBean dataOutFirstConnCallBackBean);

    /**
     * Takes DataOpenCallbackBean, the only bean here that carries a mobileId.
     */
    @POST("/dataSwitchOpenNewCallback")
    Observable<NetBaseResult<String>> dataSwitchOpenNewCallback(@Body DataOpenCallbackBean dataOpenCallbackBean);

    /**
     * Takes DataCloseCallbackBean, which adds isLowDataModeVersion to the watch id and switch
     * value.
     */
    @POST("/dataSwitchCallback")
    Observable<NetBaseResult<String>> dataSwitchCallback(@Body DataCloseCallbackBean dataSwitchCallbackBean);

    @POST("/pushTrafficWarn")
    Observable<NetBaseResult<String>> pushTrafficWarn(@Body TrafficWarnBean trafficWarnBean);
}
