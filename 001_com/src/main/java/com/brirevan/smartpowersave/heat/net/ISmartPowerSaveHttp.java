package com.brirevan.smartpowersave.heat.net;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.Observable2;
import com.brirevan.smartpowersave.heat.net.bean.SpsUserBean;
import com.brirevan.smartpowersave.heat.net.bean.SpsUserSettingPushCallbackBean;
import com.brirevan.smartpowersave.heat.net.bean.SpsUserSettingRequestBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service: each call sends its argument as the POST body and returns an Observable2 of
 * the wrapped result.
 */
public interface ISmartPowerSaveHttp {

    @POST("/watch-func/endurance/getSetting")
    Observable2<NetBaseResult<SpsUserBean>> getUserSetting(@Body SpsUserSettingRequestBean data);

    @POST("/watch-func/endurance/updateSetting/callback")
    Observable2<NetBaseResult<String>> spsPushCallback(@Body SpsUserSettingPushCallbackBean data);
}
