/*
 * Asks the sport-health server for a watch's wear-guide video information and returns it as an Rx
 * Observable of the mapped entity.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.sporthealth.entity.NetWatchIdEntity;
import com.brirevan.sporthealth.entity.NetWatchWearVideoEntity;
import com.brirevan.sporthealth.wearguide.http.SportHealthHttp;
import rx.Observable;

public class WatchWearVideoRequest extends BaseHttpService {

    public WatchWearVideoRequest(Context context) {
        super(context);
    }

    /**
     * Builds the service against the sport-health base URL on every call; ResponseMapper turns the
     * raw response into the emitted entity.
     */
    public Observable<NetWatchWearVideoEntity> queryWatchWearVideo(NetWatchIdEntity entity) {
        return httpClient.createService(ServerUrls.getSportHealthUrl(context), SportHealthHttp.class)
                .watchWearVideo(entity).map(new ResponseMapper());
    }
}
