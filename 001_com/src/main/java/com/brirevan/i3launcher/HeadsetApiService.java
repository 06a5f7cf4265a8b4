/*
 * Wraps the headset HTTP endpoints as RxJava Singles. Each method fills a request entity and
 * stamps it with the watch id from WatchUtil. It then creates a HeadsetApi service for the URL
 * from ServerUrls.getHeadsetUrl and maps the reply through ResponseMapper. createService is called
 * on every request, and the URL is looked up each time.
 */
package com.brirevan.i3launcher;

import rx.Single;
import android.content.Context;

import com.brirevan.headset.entity.HeadsetPushEntity;
import com.brirevan.headset.entity.SettingEntity;
import com.brirevan.headset.entity.SettingReqEntity;
import com.brirevan.headset.entity.WarnAppEntity;
import com.brirevan.headset.net.HeadsetApi;

public class HeadsetApiService extends BaseHttpService {

    public HeadsetApiService(Context context) {
        super(context);
    }

    /**
     * 推送耳机数据
     */
    public Single<String> uploadData(HeadsetPushEntity pushEntity) {
        // The caller's entity is changed in place: its watch id is overwritten before it is sent.
        pushEntity.setWatchId(WatchUtil.getWatchId());
        return httpClient.createService(ServerUrls.getHeadsetUrl(context), HeadsetApi.class)
                .uploadData(pushEntity)
                .map(new ResponseMapper());
    }

    /**
     * 获取耳机设置
     */
    public Single<SettingEntity> getSetting(String deviceId){
        SettingReqEntity reqEntity = new SettingReqEntity();
        reqEntity.setDeviceId(deviceId);
        reqEntity.setWatchId(WatchUtil.getWatchId());
        return httpClient.createService(ServerUrls.getHeadsetUrl(context), HeadsetApi.class)
                .getSetting(reqEntity)
                .map(new ResponseMapper());
    }

    /**
     * 提醒打点接口
     */
    public Single<String> warnApp(int warnTime) {
        WarnAppEntity warnAppEntity = new WarnAppEntity();
        warnAppEntity.setWatchId(WatchUtil.getWatchId());
        warnAppEntity.setWarnTime(warnTime);
        return httpClient.createService(ServerUrls.getHeadsetUrl(context), HeadsetApi.class)
                .warnApp(warnAppEntity)
                .map(new ResponseMapper());
    }
}
