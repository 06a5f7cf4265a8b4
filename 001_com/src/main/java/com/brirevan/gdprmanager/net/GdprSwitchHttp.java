package com.brirevan.gdprmanager.net;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.Observable2;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 合规开关网络请求
 */
public interface GdprSwitchHttp {
    @POST("/watchswitch-service/settingSwitch/watchBatchGetSetting")
    Observable2<NetBaseResult<List<NetGdprSwitch>>> geGdprSwitch(@Body GdprSwitchParams params);
}
