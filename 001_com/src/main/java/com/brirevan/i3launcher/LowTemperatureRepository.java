package com.brirevan.i3launcher;

import rx.Single;
import android.content.Context;

import com.brirevan.systemui.pop.bean.LowTemperatureChargeReminderBean;
import com.brirevan.systemui.pop.bean.LowTemperatureChargeReminderParams;
import com.brirevan.systemui.pop.http.ILowTemperatureChargeReminderHttp;

/**
 * 描述： 超低温 Repository
 *
 */
public class LowTemperatureRepository extends BaseHttpService {

    public LowTemperatureRepository(Context context) {
        super(context);
    }

    public Single<LowTemperatureChargeReminderBean> requestLowTemperatureReminder(String watchId) {
        LowTemperatureChargeReminderParams params = new LowTemperatureChargeReminderParams();
        params.setWatchId(watchId);
        // Returned without the subscribeOn, observeOn and map(ResponseMapper) steps the other repositories chain, so
        // callers get the Single as the interface gives it.
        return httpClient.createService(ServerUrls.getVerifyServerUrl(context), ILowTemperatureChargeReminderHttp.class)
                .sendLowTemperstureReminder(params);
    }

}
