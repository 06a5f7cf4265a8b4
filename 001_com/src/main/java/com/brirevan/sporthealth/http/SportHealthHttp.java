package com.brirevan.sporthealth.http;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.sporthealth.entity.NetHighTemperatureEntity;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 公版运动健康和健康数据中心接口
 */
public interface SportHealthHttp {

    /**
     * 上传体温异常
     * @param entity 体温异常体
     */
    @POST("/sport-service/temperature/temperatureRemind")
    Observable<NetBaseResult<String>> uploadHighTemperatureRecord(@Body NetHighTemperatureEntity entity);
}
