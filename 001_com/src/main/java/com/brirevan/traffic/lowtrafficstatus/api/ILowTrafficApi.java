package com.brirevan.traffic.lowtrafficstatus.api;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.Observable2;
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
	Observable2<NetBaseResult<String>> lowPowerStateCallback(@Body LowTrafficStateBean bean);
}
