/*
 * Retrofit endpoint that posts the watch ID and emits one LowTemperatureChargeReminderBean as an
 * RxJava Single, without a NetBaseResult wrapper.
 */
package com.brirevan.systemui.pop.http;

import rx.Single;
import com.brirevan.systemui.pop.bean.LowTemperatureChargeReminderBean;
import com.brirevan.systemui.pop.bean.LowTemperatureChargeReminderParams;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ILowTemperatureChargeReminderHttp {

    /**
     * 低温充电提醒
     */
    @POST("/quickCharge/lowTemperatureReminder")
    Single<LowTemperatureChargeReminderBean> sendLowTemperstureReminder(@Body LowTemperatureChargeReminderParams params);
}
