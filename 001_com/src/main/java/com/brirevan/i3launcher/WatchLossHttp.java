/*
 * Wraps two watch-loss server calls, removal and code verification. Each builds a service at the
 * base URL from the inherited httpClient and context, then maps the response to a Boolean through
 * ResponseMapper. Callers choose the schedulers, as PhoneNumberInputDialog does with io and the
 * main thread.
 */
package com.brirevan.i3launcher;

import rx.Observable;
import android.content.Context;

import com.brirevan.keyguard.watchloss.IRemoveWatchLossHttp;
import com.brirevan.keyguard.watchloss.VerifyWatchLossRequest;
import com.brirevan.keyguard.watchloss.WatchLossBeanRequest;

public class WatchLossHttp extends BaseHttpService {

    public WatchLossHttp(Context context) {
        super(context);
    }

    public Observable<Boolean> removeWatchLoss(WatchLossBeanRequest beanRequest) {
        return httpClient
                .createService(ServerUrls.getBaseUrl(context), IRemoveWatchLossHttp.class)
                .removeWatchLoss(beanRequest)
                .map(new ResponseMapper<>());
    }

    public Observable<Boolean> verifyWatchLoss(VerifyWatchLossRequest beanRequest) {
        return httpClient
                .createService(ServerUrls.getBaseUrl(context), IRemoveWatchLossHttp.class)
                .verifyWatchLossCode(beanRequest)
                .map(new ResponseMapper<>());
    }

}
