/*
 * Wraps the find-watch stop-sound call: it builds a FindWatchHttp service for the URL that
 * ServerUrls gives for this context, calls stopSoundPlay and maps the reply through ResponseMapper
 * into a String.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.keyguard.findWatch.net.bean.ReqStopFindSound;
import com.brirevan.keyguard.findWatch.net.http.FindWatchHttp;
import rx.Observable;

public class FindWatchHttpHelper extends BaseHttpService {

    public FindWatchHttpHelper(Context context) {
        super(context);
    }

    public Observable<String> stopFindSound(ReqStopFindSound reqStopFindSound) {
        return httpClient.createService(ServerUrls.getFindWatchUrl(context), FindWatchHttp.class).stopSoundPlay(reqStopFindSound)
                .map(new ResponseMapper());

    }
}
