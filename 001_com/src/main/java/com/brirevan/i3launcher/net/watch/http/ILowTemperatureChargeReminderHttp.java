package com.brirevan.i3launcher.net.watch.http;

import rx.Observable;
import com.brirevan.i3launcher.net.watch.bean.LowTemperatureChargeReminderBean;
import com.brirevan.i3launcher.net.watch.bean.LowTemperatureChargeReminderParams;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 低温急充提醒接口
 */
public interface ILowTemperatureChargeReminderHttp {
    /**
     * 发送急充提醒请求
     */
    @POST("/quickCharge/lowTemperatureReminder")
    Observable<LowTemperatureChargeReminderBean> sendLowTemperstureReminder(@Body LowTemperatureChargeReminderParams lowTemperatureChargeReminderParams);
}
