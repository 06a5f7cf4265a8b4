/*
 * Wraps three verification-server calls as Rx Observables. Each call builds an ICodeVerifyHttp
 * service for ServerUrls.getVerifyServerUrl and sends one request bean. Each subscribes on the io
 * scheduler, delivers on the main thread and passes the reply through ResponseMapper. httpClient
 * and context come from BaseHttpService.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import rx.Observable;
import android.content.Context;

import com.brirevan.systemui.pop.bean.BindRandCodeResponse;
import com.brirevan.systemui.pop.bean.PublicKeyBean;
import com.brirevan.systemui.pop.bean.PublicKeyRequest;
import com.brirevan.systemui.pop.bean.RandCodeBean;
import com.brirevan.systemui.pop.bean.SendRandCodeBean;
import com.brirevan.systemui.pop.http.ICodeVerifyHttp;

/**
 * 描述： 验证码 Repository
 *
 */
public class CodeVerifyRepository extends BaseHttpService {

    public CodeVerifyRepository(Context context) {
        super(context);
    }

    public Observable<String> requestRandCode(String account) {
        // Each request calls httpClient.createService again instead of keeping the result in a field as
        // StrangerRepository does.
        return httpClient.createService(ServerUrls.getVerifyServerUrl(context), ICodeVerifyHttp.class)
                .sendRandCode(new SendRandCodeBean(account))
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .map(new ResponseMapper());
    }

    /**
     * Sends the account and the random code together in one PublicKeyRequest, and the mapped
     * result arrives as a PublicKeyBean.
     */
    public Observable<PublicKeyBean> requestPublicKey(String account, String randCode) {
        return httpClient.createService(ServerUrls.getVerifyServerUrl(context), ICodeVerifyHttp.class)
                .getPublicKey(new PublicKeyRequest(account, randCode))
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .map(new ResponseMapper());
    }

    public Observable<BindRandCodeResponse> requestBindRandCode(String number, boolean isVideo) {
        // isVideo goes out as a string flag: true becomes "1" and false "0", so
        // requestBindRandCode(n, true) posts RandCodeBean(n, "1").
        return httpClient.createService(ServerUrls.getVerifyServerUrl(context), ICodeVerifyHttp.class)
                .getBindRandCode(new RandCodeBean(number, isVideo ? "1" : "0"))
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .map(new ResponseMapper());
    }

}
