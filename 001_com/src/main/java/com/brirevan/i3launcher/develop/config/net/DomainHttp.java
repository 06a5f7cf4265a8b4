/*
 * Retrofit interface with two RxJava calls whose replies are wrapped in NetBaseResult: a GET for
 * the list of ServerDomain entries and a POST that sends a RouteInfoRequest as the request body
 * and gets back a DataCenter.
 */
package com.brirevan.i3launcher.develop.config.net;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.DataCenter;
import rx.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface DomainHttp {
  // 管理平台域名地址  外网
  String SERVER_HOST = "http://watch.example";


  @GET("/server/domain/list")
  Observable<NetBaseResult<List<ServerDomain>>> getDomain();
  
  @POST("/route-service/route/getRouteInfo")
  Observable<NetBaseResult<DataCenter>> getRouteInfo(@Body RouteInfoRequest request);
}
