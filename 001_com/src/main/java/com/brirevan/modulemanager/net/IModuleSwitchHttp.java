/*
 * A Retrofit interface with three POST endpoints. Each sends a NewModuleSwitchParams request body
 * holding a watch id and module ids, and returns an RxJava Observable wrapping a NetBaseResult
 * list. The simplify endpoint yields DbModuleSwitch entries, and the other two yield
 * NetModuleSwitch.
 */
package com.brirevan.modulemanager.net;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.modulemanager.net.bean.NetModuleSwitch;
import com.brirevan.modulemanager.net.bean.NewModuleSwitchParams;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 模块开关请求接口
 */
public interface IModuleSwitchHttp {
    @POST("/server/moduleswitch")
    Observable<NetBaseResult<List<NetModuleSwitch>>> getModuleSwitch(@Body NewModuleSwitchParams params);

    @POST("/server/moduleswitchSimplify")
    Observable<NetBaseResult<List<DbModuleSwitch>>> getModuleSwitchSimplify(@Body NewModuleSwitchParams params);

    @POST("/smartwatch/server/moduleswitch/getForWatchByParam")
    Observable<NetBaseResult<List<NetModuleSwitch>>> getNewModuleSwitch(@Body NewModuleSwitchParams params);

}
