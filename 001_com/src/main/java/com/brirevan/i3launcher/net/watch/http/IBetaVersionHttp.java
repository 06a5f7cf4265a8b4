/*
 * Retrofit endpoint for joining the beta version: the invitation bean is posted as the request
 * body, and the reply arrives through an RxJava Observable that emits a BetaVersionJoinResult.
 */
package com.brirevan.i3launcher.net.watch.http;

import rx.Observable;
import com.brirevan.i3launcher.module.im.bean.BetaVersionInvitationBean;
import com.brirevan.i3launcher.net.watch.bean.BetaVersionJoinResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IBetaVersionHttp {

    /**
     * 加入内测版
     * @param betaVerInvitationReq 请求参数
     */
    @POST("/smartwatch/version/publicTest/invitationCallback")
    Observable<BetaVersionJoinResult> joinBetaVersion(@Body() BetaVersionInvitationBean betaVerInvitationReq);

}
