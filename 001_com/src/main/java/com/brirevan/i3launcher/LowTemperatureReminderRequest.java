/*
 * Asks the server to send a low-temperature charging reminder for one watch. The watch id is
 * wrapped in LowTemperatureChargeReminderParams and posted via ILowTemperatureChargeReminderHttp
 * on ServerUrls.getServerUrl.
 */
package com.brirevan.i3launcher;

import rx.Observable;
import android.content.Context;

import com.brirevan.i3launcher.net.watch.bean.LowTemperatureChargeReminderBean;
import com.brirevan.i3launcher.net.watch.bean.LowTemperatureChargeReminderParams;
import com.brirevan.i3launcher.net.watch.http.ILowTemperatureChargeReminderHttp;

public class LowTemperatureReminderRequest extends BaseHttpService {


    public LowTemperatureReminderRequest(Context context) {
        super(context);
    }

    /**
     *
     * 发送低温充电提醒通知
     *
     * @param watchId 手表id
     */
    public Observable<LowTemperatureChargeReminderBean> sendLowTemperatureReminder(String watchId) {
        LowTemperatureChargeReminderParams params = new LowTemperatureChargeReminderParams();
        params.setWatchId(watchId);
        // The service Observable is returned without a ResponseMapper step, so callers receive
        // LowTemperatureChargeReminderBean exactly as the service yields it.
        return httpClient.createService(ServerUrls.getServerUrl(context), ILowTemperatureChargeReminderHttp.class)
                .sendLowTemperstureReminder(params);
    }

}
