/*
 * Sends one high-temperature record to the sport-health server and returns an Rx Observable of the
 * String that ResponseMapper derives from the server response.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.sporthealth.entity.NetHighTemperatureEntity;
import com.brirevan.sporthealth.http.SportHealthHttp;
import rx.Observable;

public class HighTemperatureUploadRequest extends BaseHttpService {

    public HighTemperatureUploadRequest(Context context) {
        super(context);
    }

    /**
     * The service and its base URL are created anew on every call.
     */
    public Observable<String> uploadHighTemperature(NetHighTemperatureEntity entity) {
        return httpClient.createService(ServerUrls.getSportHealthUrl(context), SportHealthHttp.class)
                .uploadHighTemperatureRecord(entity).map(new ResponseMapper());
    }

}
