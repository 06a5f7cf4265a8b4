/*
 * Sends close-stranger requests to the verification server through an IStrangerHttp service that
 * is built once in the constructor, and maps replies with ResponseMapper.
 */
package com.brirevan.i3launcher;

import rx.Observable;
import android.content.Context;

import com.brirevan.systemui.pop.quickdial.http.CloseBean;
import com.brirevan.systemui.pop.quickdial.http.IStrangerHttp;

/**
 * 描述： 陌生人 Repository
 *
 */
public class StrangerRepository extends BaseHttpService {

    private final IStrangerHttp strangerHttp;

    public StrangerRepository(Context context) {
        super(context);
        strangerHttp = httpClient.createService(ServerUrls.getVerifyServerUrl(this.context),
                IStrangerHttp.class);
    }

    /**
     * No scheduler is set here, so subscribeOn and observeOn are left to the caller.
     */
    public Observable<String> closeStranger(CloseBean closeBean) {
        return strangerHttp
                .closeRefuseStranger(closeBean)
                .map(new ResponseMapper());
    }

}
