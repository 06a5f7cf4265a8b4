package com.brirevan.themelib.server.icon.widget.bean;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 等级http请求
 */

public interface IGradeHttp {

	/**
	 * 获取用户的等级信息
	 * @param watchId			手表id
	 * @param model				手表型号
	 * @return 等级信息的返回结果
	 */
	@GET("/operation/exp/getWatchScoreLevelInfo/{watchId}/{model}")
    Observable<NetBaseResult<PersonalGradeResultBean>> getPersonalGradeInfo(@Path("watchId") String watchId, @Path("model") String model);
	 
}
