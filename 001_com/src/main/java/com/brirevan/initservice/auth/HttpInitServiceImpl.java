/*
 * Wraps the watch init HTTP calls for the bind-number token, the grey value and the device's own
 * RSA key in RxJava Observables with exponential-backoff retries, and persists and broadcasts what
 * comes back. The bind number is read once at construction and sent with the grey, key-upload and
 * self-key requests; checkBindNumberOk can refresh it when it is empty or "unkown".
 * saveSelfRsaPublicKey caches a value in a volatile field that a later getSelfRsaPublicKey call
 * with a non-normal type reads to build its request. Results go to SystemKeyHelper,
 * InitSharedTool, the AppInfoDbHelper database and the NET_PARAM_UPDATE broadcast, and outcomes
 * are reported through AuthBigData.
 */
package com.brirevan.initservice.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.httplib.okhttp.WatchHttpResultException;
import rx.functions.Func2;
import com.brirevan.i3launcher.DeviceInfo5;
import com.brirevan.i3launcher.RsaUtil;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.LossSwitchConstants;
import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.auth.bigdata.AuthBigData;
import com.brirevan.initservice.data.dao.bean.DbAppInfo;
import com.brirevan.initservice.event.IdentifyCodeEvent;
import com.brirevan.initservice.net.watch.bean.GetHttpTokenResp;
import com.brirevan.initservice.net.watch.bean.SelfRsaKeyReq;
import com.brirevan.initservice.net.watch.bean.SelfRsaKeyResp;
import com.brirevan.initservice.net.watch.proxy.WatchInitHttpServiceProxy;
import com.brirevan.initservice.util.FileUtil;
import com.brirevan.utils.security.XtcSecurity;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Des   : 处理和Http请求的service
 */
public class HttpInitServiceImpl {

    private static final String TAG = "HttpInitServiceImpl";

    private Context context;
    private WatchInitHttpServiceProxy httpServiceProxy;
    /**
     * Written by saveSelfRsaPublicKey and read by getSelfRsaPublicKey, possibly on different
     * threads, which is why it is volatile; it stays null until the first successful save.
     */
    private volatile String encryptSelfRsaPublicKey; //保存私钥
    private String bindNumber;

    /**
     * Retry budget shared by the token, grey and self-key pipelines: the 21st consecutive error
     * ends the stream.
     */
    private static final int RETRY_LIMIT = 20;
    /**
     * Number of colon-separated fields a key string needs, and also the split limit, so any colons
     * after the second stay inside the third field.
     */
    private static final int KEY_LENGTH = 3;
    public static final String COLON = ":";
    public static final String NEED_UPLOAD_RSA = "010021";

    public HttpInitServiceImpl(Context context) {
        // Only the application context is kept, while the proxy and DeviceInfo5 receive the
        // context exactly as passed.
        this.context = context.getApplicationContext();
        httpServiceProxy = new WatchInitHttpServiceProxy(context);
        bindNumber = new DeviceInfo5(context).getBindNumber();
    }

    /**
     * Returns the SystemKeyHelper result, not the database result, which is only logged. When the
     * response has no new self key the system step is skipped and counts as success, so the old
     * public key and the switch are still saved and broadcast.
     */
    public boolean saveSelfRsaKeyResp(SelfRsaKeyResp selfRsaKeyResp) {
        if (selfRsaKeyResp == null) {
            Logger.debug(TAG, "savePrivateKey: selfRsaKeyResp is null");
            return false;
        }
        DbAppInfo dbAppInfo = new DbAppInfo();

        final String publicKey = selfRsaKeyResp.getOldPublicKey();
        final String encSwitch = selfRsaKeyResp.getEncSwitch();
        final String selfKey = selfRsaKeyResp.getPublicKey();

        boolean setSystemKeyResult = true;
        if (!TextUtils.isEmpty(selfKey)) {
            Logger.debug(TAG, "saveSelfRsaKeyResp： cache selfKey");
            SystemKeyHelper systemKeyHelper = new SystemKeyHelper(context);
            setSystemKeyResult = systemKeyHelper.setSystemKey(selfKey);
        }

        boolean dbSaveResult = true;
        if (setSystemKeyResult) {
            InitSharedTool.saveRsaPublicKey(context, publicKey);
            dbAppInfo.setRsaPublicKey(publicKey);
            dbAppInfo.setEncSwitch(encSwitch);

            // The broadcast goes out before the database write, so receivers can see the new
            // values even if createOrUpdateAppInfo then fails.
            sendParamUpdateBroadcast(publicKey, encSwitch, null, null);

            dbSaveResult = AppInfoDbHelper.getInstance(context).createOrUpdateAppInfo(dbAppInfo);

            //获取到新的公钥时，上报key存储成功
            if (!TextUtils.isEmpty(selfKey)) {
                uploadKeySaveSuccess();
            }
        }

        Logger.debug(TAG, "saveSelfRsaKeyResp: setSystemKeyResult = [" + setSystemKeyResult + "], dbSaveResult = [" + dbSaveResult + "]");
        return setSystemKeyResult;
    }

    /**
     * Returns false and keeps the previous cached value when XtcSecurity.a yields an empty string.
     * On success, listeners get only a presence marker through sendParamUpdateBroadcast, never the
     * value.
     */
    public boolean saveSelfRsaPublicKey(String selfRsaPublicKey) {
        String encryptKey = XtcSecurity.a(selfRsaPublicKey);
        if (TextUtils.isEmpty(encryptKey)) {
            Logger.error(TAG, "saveSelfRsaPublicKey： encryptKey is empty");
            return false;
        }
        encryptSelfRsaPublicKey = encryptKey;
        sendParamUpdateBroadcast(null,null,null,encryptSelfRsaPublicKey);
        Logger.debug(TAG, "saveSelfRsaPublicKey");
        return true;
    }

    public String getEncryptSelfRsaPublicKey() {
        return encryptSelfRsaPublicKey;
    }

    /**
     * A new TokenRetryFunc1 per call gives each returned Observable its own retry counter; the
     * work runs on the io scheduler.
     */
    public Observable<GetHttpTokenResp> getHttpToken(String imsi, String imei) {
        return httpServiceProxy.getHttpToken(imsi, imei)
                .retryWhen(new TokenRetryFunc1())
                .subscribeOn(Schedulers.io());
    }

    public Observable<String> getGrey() {
        return httpServiceProxy.getGrey(bindNumber)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // Pairing each error with a number from 1 to RETRY_LIMIT + 1 numbers the
                        // retries; the error after RETRY_LIMIT retries is passed on.
                        final Throwable[] lastError = new Throwable[1];
                        // Numbers each error 1..21 via zip; lastError keeps the latest throwable
                        // so the 21st can be rethrown as itself instead of a generic error.
                        return observable.zipWith(
                                Observable.range(1, RETRY_LIMIT + 1),
                                new Func2<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer retryNum) {
                                        lastError[0] = throwable;
                                        Logger.info(TAG, "getGrey 重试次数：" + retryNum);
                                        return retryNum;
                                    }
                                })
                                .flatMap(new Func1<Integer, Observable<? extends Long>>() {
                                    @Override
                                    public Observable<? extends Long> call(Integer retryCount) {
                                        if (retryCount > RETRY_LIMIT) {
                                            return Observable.<Long>error(lastError[0]);
                                        }
                                        int time;
                                        // Backoff is 2^n seconds: retry 1 waits 2 s and retry 3
                                        // waits 8 s. When the watch is not bound the exponent is
                                        // capped at 6, so waits stop growing at 64 s; when bound
                                        // they keep doubling, reaching 2^20 = 1048576 s on retry
                                        // 20.
                                        if (!WatchUtil.isBound()) {
                                            time = Math.min(retryCount, 6);
                                        } else {
                                            time = retryCount;
                                        }
                                        time = (int) Math.pow(2, time);
                                        return Observable.timer(time, TimeUnit.SECONDS);
                                    }
                                });
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String grey) {
                        Logger.debug(TAG, "getGrey 灰度值：" + grey);
                        // Runs only for a successful value, after any retries, so the grey is
                        // persisted and broadcast once per emitted value.
                        AppInfoDbHelper.getInstance(context).saveGrey(grey);
                        sendParamUpdateBroadcast(null,null,grey,null);
                        return grey;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fire-and-forget; the outcome is reported as 1 on a received value and 2 on error, and a
     * stream that completes without a value reports nothing.
     */
    public void uploadKeySaveSuccess() {
        httpServiceProxy.uploadKeySaveSuccess(bindNumber)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "uploadKeySaveSuccess onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        AuthBigData.uploadKeySaveUploadResult(context, 2);
                        Logger.error(TAG, "uploadKeySaveSuccess onError：" + throwable);
                    }

                    @Override
                    public void onNext(String data) {
                        AuthBigData.uploadKeySaveUploadResult(context, 1);
                        Logger.debug(TAG, "uploadKeySaveSuccess onNext: data = [" + data + "]");
                    }
                });
    }

    /**
     * The request, including its encrypted content, is built once when this method is called, not
     * per subscription, so every retry reuses the same SelfRsaKeyReq. A normal get sends only the
     * type and bind number.
     */
    public Observable<SelfRsaKeyResp> getSelfRsaPublicKey(int type) {
        SelfRsaKeyReq req = new SelfRsaKeyReq();
        req.setType(type);
        req.setBindNumber(bindNumber);
        if (!req.isNormalGet()) {
            // With a valid cached key, the fields are keyBindNumber:unused:content; for "A:B:C:D",
            // data[0] is "A" and data[2] is "C:D".
            final String[] data = decryptSelfRsaPublicKey(encryptSelfRsaPublicKey, req);
            String keyBindNumber = null;
            String encryptContent = null;
            if (data != null && data.length >= KEY_LENGTH) {
                keyBindNumber = data[0];
                encryptContent = data[2];
            }
            String rsaKey = encryptContent;
            // Fallback when there is no usable third field: the bind number is RSA-encrypted with
            // the public key from the local database, or with the default key if none is stored.
            // The bind number taken from the cached value wins over the field when it is
            // non-empty.
            if (!TextUtils.isEmpty(encryptContent)) {
                req.setEncryptContent(encryptContent);
            } else {
                // 使用本地保存的公钥或默认公钥加密绑定号
                DbAppInfo dbAppInfo = AppInfoDbHelper.getInstance(context).getLocalDbAppInfo();
                String temp = "";
                if (dbAppInfo != null) {
                    temp = dbAppInfo.getRsaPublicKey();
                }

                if (TextUtils.isEmpty(temp)) {
                    temp = XtcSecurity.getDefaultRsaKey();
                }
                rsaKey = temp;

                encryptContent = RsaUtil.encrypt(TextUtils.isEmpty(keyBindNumber) ? bindNumber : keyBindNumber, temp);
                req.setEncryptContent(encryptContent);
            }
            // Logs only whether a key was present, never the key itself.
            Logger.debug(TAG, "getSelfRsaPublicKey: rsaKey null = ["
                    + TextUtils.isEmpty(rsaKey) + "]");
        }

        return httpServiceProxy.getSelfRsaPublicKey(req)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        final Throwable[] lastError = new Throwable[1];
                        return observable.zipWith(Observable.range(1, RETRY_LIMIT + 1),
                                new Func2<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer retryNum) {
                                        lastError[0] = throwable;
                                        Logger.info(TAG, "getSelfRsaPublicKey 重试次数：" + retryNum);

                                        //第3次重试时，若上次处于换卡状态，则发送验证失败事件
                                        if (retryNum == 3) {
                                            String lossSwitchFilePath = LossSwitchConstants.factoryResetBackPath + "last_lossSwitch.txt";
                                            String content = FileUtil.readFileContent(new File(lossSwitchFilePath));
                                            if (!TextUtils.isEmpty(content) && "lossSwitch".equals(content.trim())) {
                                                IdentifyCodeEvent identifyCodeEvent = new IdentifyCodeEvent();
                                                identifyCodeEvent.setAction(2);
                                                EventBus.getDefault().post(identifyCodeEvent);
                                            }
                                        }

                                        return retryNum;
                                    }
                                })
                                .flatMap(new Func1<Integer, Observable<? extends Long>>() {
                                    @Override
                                    public Observable<? extends Long> call(Integer retryCount) {
                                        if (retryCount > RETRY_LIMIT) {
                                            return Observable.<Long>error(lastError[0]);
                                        }
                                        // Unlike getGrey and the token retry, the exponent here is
                                        // never capped by bind state: retry 6 waits 64 s and retry
                                        // 20 waits 1048576 s.
                                        return Observable.timer((long) Math.pow(2, retryCount), TimeUnit.SECONDS);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private String[] splitKey(String text) {
        // Split with limit KEY_LENGTH: "a:b" gives two parts and returns null, while "a:b:c:d"
        // gives ["a", "b", "c:d"].
        String[] xsplit = text.split(COLON, KEY_LENGTH);
        if (xsplit != null && xsplit.length >= KEY_LENGTH) {
            return xsplit;
        } else {
            Logger.debug(TAG, "splitKey list length invalid");
            return null;
        }
    }

    private String[] decryptSelfRsaPublicKey(String encryptContent, SelfRsaKeyReq req) {
        if (TextUtils.isEmpty(encryptContent)) {
            Logger.error(TAG, "decryptSelfRsaPublicKey: selfRsaPublicKeyAndId is empty");
            return null;
        }

        // A result from XtcSecurity.b that is empty or has no colon is reported with code 3 and
        // yields null, which makes getSelfRsaPublicKey take the fallback path.
        String secretKeyDecrypt = XtcSecurity.b(encryptContent);
        if (TextUtils.isEmpty(secretKeyDecrypt)
                || !secretKeyDecrypt.contains(COLON)) {
            Logger.debug(TAG, "setSelfRsaPublicKeyAndId: secretKeyDecrypt error");
            AuthBigData.uploadKeySaveError(context, 3);
            return null;
        }
        String[] xsplit = splitKey(secretKeyDecrypt);

        return xsplit;
    }

    /**
     * Null arguments become extras whose values are null rather than being left out, so receivers
     * must treat a null extra as "not changed". FLAG_EXCLUDE_STOPPED_PACKAGES keeps stopped apps
     * from being started by this broadcast.
     */
    public void sendParamUpdateBroadcast(String publicKey, String encSwitch, String grey, String privateKey) {
        Intent intent = new Intent("com.brirevan.initservice.action.NET_PARAM_UPDATE");
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        intent.putExtra("rsaPublicKey", publicKey);
        intent.putExtra("encSwitch", encSwitch);
        intent.putExtra("grey", grey);
        //只传一个非空标记，不传密钥本身
        if (!TextUtils.isEmpty(privateKey)){
            intent.putExtra("selfRsaPublicKey", COLON);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Re-reads the bind number from DeviceInfo5 only when the cached one is invalid, and keeps the
     * new value for later requests. An invalid number can be reported to AuthBigData twice in one
     * call, once per check.
     */
    public boolean checkBindNumberOk() {
        if (isBindNumberValid()) {
            return true;
        }

        DeviceInfo5 deviceInfo5 = new DeviceInfo5(context);
        bindNumber = deviceInfo5.getBindNumber();

        return isBindNumberValid();
    }

    private boolean isBindNumberValid() {
        if (TextUtils.isEmpty(bindNumber) || "unkown".equals(bindNumber)) {
            AuthBigData.uploadBindNumberUnknown(context);
            return false;
        }
        return true;
    }

    /**
     * retryCount is instance state and is never reset, so the 20-retry budget covers the whole
     * life of one instance, across every resubscription that uses it.
     */
    static class TokenRetryFunc1 implements Func1<Observable<? extends Throwable>, Observable<?>> {

        private int retryCount = 0;

        @Override
        public Observable<?> call(Observable<? extends Throwable> observable) {

            return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                @Override
                public Observable<?> call(Throwable throwable) {

                    if (throwable instanceof WatchHttpResultException) {
                        WatchHttpResultException resultException = (WatchHttpResultException) throwable;
                        String serverCode = resultException.serverCode();
                        AuthBigData.uploadFetchHttpTokenError(ContextHolder2.getAppContext(), 3, serverCode, null);

                        // A server code equal to NEED_UPLOAD_RSA ends the stream at once with no
                        // retry, so the caller can handle it. Any other server code is reported
                        // with code 3, logged and retried like a plain network error.
                        if (NEED_UPLOAD_RSA.equals(serverCode)) {
                            return Observable.error(throwable);
                        } else {
                            Logger.error(TAG, "getHttpToken error: " + serverCode);
                        }
                    }
                    // The limit is checked before incrementing: after 20 retries the 21st error is
                    // passed on.
                    if (retryCount >= RETRY_LIMIT) {
                        Logger.info(TAG, "getHttpToken 重试达到限制次数");
                        return Observable.error(throwable);
                    }
                    retryCount++;
                    Logger.info(TAG, "getHttpToken 重试次数：" + retryCount);

                    int time = retryCount;
                    // Same schedule as getGrey: 2^retryCount seconds, with the exponent capped at
                    // 6, which is 64 s, only while the watch is not bound.
                    if (!WatchUtil.isBound()) {
                        time = Math.min(time, 6);
                    }
                    time = (int) Math.pow(2, time);
                    return Observable.timer(time, TimeUnit.SECONDS);
                }
            });
        }
    }
}
