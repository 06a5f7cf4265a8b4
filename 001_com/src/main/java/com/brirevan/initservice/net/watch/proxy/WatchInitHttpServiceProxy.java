/*
 * Wraps the init server's start-up endpoints: the grey-release code, the server RSA public key,
 * the server time, the watch's own encrypted key, the key-saved acknowledgement and the HTTP
 * token. Every call builds IWatchInitHttp on the InitUrl base address. All but getGrey unwrap the
 * reply through a ResponseMapper. getGrey checks the result code itself and returns
 * serverGreyCode, a field outside the data payload.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.functions.Func1;
import com.brirevan.initservice.net.watch.InitUrl;
import com.brirevan.initservice.net.watch.bean.GetHttpTokenReq;
import com.brirevan.initservice.net.watch.bean.GetHttpTokenResp;
import com.brirevan.initservice.net.watch.bean.KeySaveSuccessReq;
import com.brirevan.initservice.net.watch.bean.SelfRsaKeyReq;
import com.brirevan.initservice.net.watch.bean.SelfRsaKeyResp;
import com.brirevan.initservice.net.watch.http.IWatchInitHttp;

import java.util.Map;

public class WatchInitHttpServiceProxy extends BaseHttpService
{

    public WatchInitHttpServiceProxy(Context context) {
        super(context);
    }


    /**
     * 手表获取灰度接口。
     */
    public Observable<String> getGrey(String watchId) {
        return httpClient.createService(InitUrl.getInitUrl(context), IWatchInitHttp.class)
                .getGrey(watchId)
                .map(new Func1<NetBaseResult<String>, String>() {
                    @Override
                    public String call(NetBaseResult<String> stringNetBaseResult) {
                        // Only code "000001" counts as success. Any other code, including a
                        // missing one because equals on null is false, throws
                        // WatchHttpResultException carrying that code, and map turns the throw
                        // into an onError for subscribers. For example, code "000002" ends the
                        // stream with that exception and nothing is logged.
                        String code=stringNetBaseResult.getCode();
                        if (!"000001".equals(code)){
                            throw new WatchHttpResultException(code);
                        }
                        Logger.info("WatchInitHttpServiceProxy", "data："+stringNetBaseResult.getData());
                        Logger.info("WatchInitHttpServiceProxy", "serverGreyCode："+stringNetBaseResult.getServerGreyCode());
                        // The data field is only logged, never returned; subscribers receive the
                        // server grey code.
                        return stringNetBaseResult.getServerGreyCode();
                    }
                });
    }

    /**
     * 手表获取公钥接口。
     */
    public Observable<Map<String,String>> getRsaPublicKey() {
        return httpClient.createService(InitUrl.getInitUrl(context), IWatchInitHttp.class)
                .getRsaPublicKey()
                .map(new ResponseMapper<Map<String,String>>());
    }

    /**
     * 获取服务器时间
     */
    public Observable<String> getServerTime() {
        return httpClient.createService(InitUrl.getInitUrl(context), IWatchInitHttp.class)
                .getServerTime()
                .map(new ResponseMapper<String>());
    }

    /**
     * 获取加密后的私钥
     */
    public Observable<SelfRsaKeyResp> getSelfRsaPublicKey(SelfRsaKeyReq rsaReq) {
        return httpClient.createService(InitUrl.getInitUrl(context), IWatchInitHttp.class)
                .getSelfRsaPublicKey(rsaReq)
                .map(new ResponseMapper<SelfRsaKeyResp>());
    }

    /**
     * 通知保存密钥成功
     */
    public Observable<String> uploadKeySaveSuccess(String bindNumber) {
        // The request body carries only the bind number given by the caller.
        KeySaveSuccessReq keySaveSuccessReq = new KeySaveSuccessReq();
        keySaveSuccessReq.setBindNumber(bindNumber);

        return httpClient.createService(InitUrl.getInitUrl(context), IWatchInitHttp.class)
                .keySaveSuccessCallback(keySaveSuccessReq)
                .map(new ResponseMapper<String>());
    }

    /**
     *手表获取http token
     */
    public Observable<GetHttpTokenResp> getHttpToken(String keyId, String saveEncData) {
        // keyId and saveEncData go into the keyId and encryptContent fields of the request. The
        // saved encrypted data is sent as is, with no further encoding here.
        GetHttpTokenReq req =new GetHttpTokenReq();
        req.setKeyId(keyId);
        req.setEncryptContent(saveEncData);
        return httpClient.createService(InitUrl.getInitUrl(context), IWatchInitHttp.class)
                .getHttpToken(req)
                .map(new ResponseMapper<GetHttpTokenResp>());
    }



}
