package com.brirevan.smartpowersave.heat.net;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.smartpowersave.heat.net.bean.SpsUserBean;
import com.brirevan.smartpowersave.heat.net.bean.SpsUserSettingPushCallbackBean;
import com.brirevan.smartpowersave.heat.net.bean.SpsUserSettingRequestBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service: each call sends its argument as the POST body and returns an Observable of
 * the wrapped result.
 */
public interface ISmartPowerSaveHttp {

    @POST("/watch-func/endurance/getSetting")
    Observable<NetBaseResult<SpsUserBean>> getUserSetting(@Body SpsUserSettingRequestBean data);

    @POST("/watch-func/endurance/updateSetting/callback")
    Observable<NetBaseResult<String>> spsPushCallback(@Body SpsUserSettingPushCallbackBean data);
}
