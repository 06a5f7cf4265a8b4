package com.brirevan.i3launcher.develop.config.net;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.Observable2;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface DomainHttp {
  // 管理平台域名地址  外网
  String SERVER_HOST = "http://watch.example";


  @GET("/server/domain/list")
  Observable2<NetBaseResult<List<ServerDomain>>> getDomain();
  
  @POST("/route-service/route/getRouteInfo")
  Observable2<NetBaseResult<RouteInfo>> getRouteInfo(@Body RouteInfoRequest request);
}
