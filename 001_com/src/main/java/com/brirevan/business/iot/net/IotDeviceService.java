/*
 * Declares Retrofit POST endpoints of the IoT service; each method takes a request body and
 * returns an RxJava Observable of a NetBaseResult wrapper. Retrofit builds the implementation, and
 * a request is only sent when the Observable is subscribed.
 */
package com.brirevan.business.iot.net;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.DbIotConfig;
import com.brirevan.business.iot.bean.req.RequestBasic;
import com.brirevan.business.iot.bean.req.RequestBind;
import com.brirevan.business.iot.bean.req.RequestVersion;
import com.brirevan.business.iot.bean.resp.ResponseBinding;
import com.brirevan.business.iot.bean.resp.ResponseConfig;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The text-config call posts a bare list of model strings rather than a request bean. The
 * text-config and binding-list calls wrap a List in the result.
 */
public interface IotDeviceService {
    /**
     * 按软件版本查询设备配置
     */
    @POST("/iot-service/config/getDeviceConfigByVersion")
    Observable<NetBaseResult<ResponseConfig>> getDeviceConfig(@Body RequestVersion bean);

    /**
     * 按型号获取设备介绍文案
     */
    @POST("/iot-service/config/getTextConfigByModel")
    Observable<NetBaseResult<List<DbIotConfig>>> getTextConfigByModel(@Body List<String> tempList);

    /**
     * 配套-绑定设备
     */
    @POST("/iot-service/watchiot/binding")
    Observable<NetBaseResult<ResponseBinding>> bindDevice(@Body RequestBind bean);

    /**
     * 根据手表ID查询配套列表
     */
    @POST("/iot-service/watchiot/bindingList")
    Observable<NetBaseResult<List<DbBindDevice>>> getBindingList(@Body RequestBasic bean);
}
