package com.brirevan.traffic.lowtrafficstatus.api;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.traffic.lowtrafficstatus.api.bean.LowTrafficStateBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 低流量状态服务接口
 */
public interface ILowTrafficApi {
	/**
	 * 请求修改低流量使用状态
	 */
	@POST("/watch-func/watchData/lowDataMode")
	Observable<NetBaseResult<String>> lowPowerStateCallback(@Body LowTrafficStateBean bean);
}
