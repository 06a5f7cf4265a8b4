package com.brirevan.headset.net;

import com.brirevan.headset.entity.HeadsetPushEntity;
import com.brirevan.headset.entity.SettingEntity;
import com.brirevan.headset.entity.SettingReqEntity;
import com.brirevan.headset.entity.WarnAppEntity;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Single;

/**
 * 耳机后台接口
 */
public interface HeadsetApi {

    /**
     * 获取耳机设置
     */
    @POST("/headset/getSetting")
    Single<NetBaseResult<SettingEntity>> getSetting(@Body SettingReqEntity reqEntity);

    /**
     * 上传耳机分贝与使用时长
     */
    @POST("/headset/uploadData")
    Single<NetBaseResult<String>> uploadData(@Body HeadsetPushEntity pushEntity);

    /**
     * 使用时长提醒打点
     */
    @POST("/headset/warnApp")
    Single<NetBaseResult<String>> warnApp(@Body WarnAppEntity warnAppEntity);
}
