/*
 * Sends the join-beta request. It builds an IBetaVersionHttp service on ServerUrls.getServerUrl
 * and returns that service's Observable as is, with no ResponseMapper step.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.im.bean.BetaVersionInvitationBean;
import com.brirevan.i3launcher.net.watch.bean.BetaVersionJoinResult;
import com.brirevan.i3launcher.net.watch.http.IBetaVersionHttp;
import rx.Observable;

/**
 * 功能：公测版相关请求
 */
public class BetaVersionRequest extends BaseHttpService {

    public BetaVersionRequest(Context context) {
        super(context);
    }

    public Observable<BetaVersionJoinResult> joinBetaVersion(BetaVersionInvitationBean betaVersionInvitationBean) {

        // createService is called on every join, not cached in a field.
        return httpClient.createService(ServerUrls.getServerUrl(context), IBetaVersionHttp.class)
                .joinBetaVersion(betaVersionInvitationBean);

    }
}
