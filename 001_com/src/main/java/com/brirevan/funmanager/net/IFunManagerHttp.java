package com.brirevan.funmanager.net;

import com.brirevan.funmanager.net.bean.LinkSwitchBeanBody;
import com.brirevan.funmanager.net.bean.NetCallbackParams;
import com.brirevan.funmanager.net.bean.NetCallbackRespond;
import com.brirevan.funmanager.net.bean.NetFunAllParams;
import com.brirevan.funmanager.net.bean.NetFunAllRespond;
import com.brirevan.funmanager.net.bean.NetFunParams;
import com.brirevan.funmanager.net.bean.NetFunRespond;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 功能管理网络请求接口
 */
public interface IFunManagerHttp {

    /**
     * 同步单个应用功能状态到服务器
     *
     * @param params 请求参数
     */
    @POST("/application/sync")
    Observable<NetBaseResult<NetFunRespond>> syncFun(@Body NetFunParams params);

    /**
     * 同步全部功能状态
     *
     * @param params 请求参数包括手表id和功能列表{@link NetFunAllParams#getItem()}
     */
    @POST("/application/sync/all")
    Observable<NetBaseResult<NetFunAllRespond>> syncAllFun(@Body NetFunAllParams params);

    /**
     * 功能开关回调
     *
     * @param params 请求参数包括手表id和开关列表{@link NetCallbackParams#getWatchSwitches()}
     */
    @POST("/watchswitch/callback")
    Observable<NetBaseResult<NetCallbackRespond>> callback(@Body NetCallbackParams params);

    /**
     * 双端联动开关状态同步
     *
     * @param body 请求参数
     */
    @POST("/watchswitch/updateLinkSwitchStatus")
    Observable<NetBaseResult<NetCallbackRespond>> linkSwitchCallback(@Body LinkSwitchBeanBody body);
}
