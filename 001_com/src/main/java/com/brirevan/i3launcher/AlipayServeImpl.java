/*
 * Persists the payment password hash and the password and captcha error counters through
 * AlipayPasswordStore, and runs the reset and captcha checks against the server with RxJava. Each
 * counter keeps a total, a today count and the time of the last error; the today count is treated
 * as zero whenever that time is before local midnight. Network flows first read the watch id on an
 * io thread, then build request parameters and send them through the inner AlipayHttpRequest. They
 * report through the callback interfaces at the end. Instances are shared through a synchronized
 * soft-reference singleton.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import rx.functions.Func1;
import rx.functions.Action1;
import rx.functions.Action0;
import rx.Subscriber;
import rx.CompletableSubscriber;
import rx.Completable;
import rx.Observable;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.more.alipay.IAlipayHttp;
import com.brirevan.more.alipay.bean.NetResetPassword;
import com.brirevan.more.alipay.bean.NetValidCaptcha;
import com.brirevan.more.alipay.bean.ResetPasswordParams;
import com.brirevan.more.alipay.bean.ValidCaptchaParams;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.Date;

public class AlipayServeImpl extends ContextHolder implements AlipayServe {

    /**
     * A soft reference lets the collector drop the instance under memory pressure; getInstance
     * rebuilds it when that happens.
     */
    private static SoftReference<AlipayServeImpl> instance;

    /**
     * Synchronized so that concurrent first calls create one instance. The context argument is
     * used only when an instance is created; later calls get the existing instance with the
     * context it was built with.
     */
    public static synchronized AlipayServeImpl getInstance(Context context) {
        if (instance == null) {
            instance = new SoftReference<>(new AlipayServeImpl(context));
        }
        // get() can already return null if the collector cleared the reference, so this second
        // check recreates the instance and wraps it again.
        AlipayServeImpl alipayServe = instance.get();
        if (alipayServe == null) {
            alipayServe = new AlipayServeImpl(context);
            instance = new SoftReference<>(alipayServe);
        }

        return alipayServe;
    }

    private AlipayServeImpl(Context context) {
        super(context);
    }

    @Override
    public String getAccountId() {
        // Returns whatever AlipayPasswordStore holds as the password; the presenter caches this
        // value as the hash it compares against.
        return AlipayPasswordStore.getAlipayPassword(mContext);
    }

    @Override
    public String savePassword(String password) {
        // Only the MD5 hash is stored and returned; the plain text is not kept here.
        String pwdMD5 = Md5Util2.md5(password);
        AlipayPasswordStore.saveAlipayPassword(mContext, pwdMD5);
        return pwdMD5;
    }

    @Override
    public int recordPasswordError() {
        int totalErrorCount = getPasswordTotalErrorCount();
        // The raw stored count is read here rather than through getPasswordTodayErrorCount,
        // because the staleness check follows below.
        int todayErrorCount = AlipayPasswordStore.getAlipayTodayErrorCount(mContext);
        long lastErrorTime = AlipayPasswordStore.getAlipayLastErrorTime(mContext);

        // 添加错误
        ++totalErrorCount;
        // The total grows on every error, while today's count restarts at 1 if the last error was
        // before today's midnight. Example: last error yesterday, today 2, total 7 gives today 1
        // and total 8. A last error an hour ago with today 2 gives today 3.
        if (lastErrorTime >= getTodayStartTime()) {
            ++todayErrorCount;
        } else {
            todayErrorCount = 1;
        }

        // 保存错误
        AlipayPasswordStore.saveAlipayTotalErrorCount(mContext, totalErrorCount);
        AlipayPasswordStore.saveAlipayTodayErrorCount(mContext, todayErrorCount);
        // This new timestamp is what marks the today count as current for later reads.
        AlipayPasswordStore.saveAlipayLastErrorTime(mContext, System.currentTimeMillis());

        Logger.debug("AlipayServeImpl", "dealAlipayPasswordError lastErrorTime = " + lastErrorTime
                + "---todayErrorCount = " + todayErrorCount + "---totalErrorCount = " + totalErrorCount);

        // The caller gets the today count, not the total.
        return todayErrorCount;
    }

    @Override
    public int getPasswordTotalErrorCount() {
        return AlipayPasswordStore.getAlipayTotalErrorCount(mContext);
    }

    @Override
    public int getPasswordTodayErrorCount() {
        int todayErrorCount = AlipayPasswordStore.getAlipayTodayErrorCount(mContext);
        long lastErrorTime = AlipayPasswordStore.getAlipayLastErrorTime(mContext);

        // date changed
        if (lastErrorTime < getTodayStartTime()) {
            todayErrorCount = 0;
        }
        // Reading also writes: a stale count is saved back as 0, while the last error time is left
        // unchanged.
        AlipayPasswordStore.saveAlipayTodayErrorCount(mContext, todayErrorCount);

        Logger.debug("AlipayServeImpl", "getAlipayPasswordTodayErrorCount lastErrorTime = " + lastErrorTime
                + "---todayErrorCount = " + todayErrorCount);

        return todayErrorCount;
    }

    @Override
    public void clearPasswordErrors() {
        // A last error time of 0 is before any midnight, so the next recorded error starts today's
        // count at 1.
        AlipayPasswordStore.saveAlipayTodayErrorCount(mContext, 0);
        AlipayPasswordStore.saveAlipayTotalErrorCount(mContext, 0);
        AlipayPasswordStore.saveAlipayLastErrorTime(mContext, 0L);
    }

    @Override
    public int recordCaptchaError() {
        // Same counting rules as recordPasswordError, applied to the separate captcha keys in the
        // store.
        int totalErrorCount = getCaptchaTotalErrorCount();
        int todayErrorCount = AlipayPasswordStore.getCaptchaTodayErrorCount(mContext);
        long lastErrorTime = AlipayPasswordStore.getCaptchaLastErrorTime(mContext);

        // 添加错误
        ++totalErrorCount;
        if (lastErrorTime >= getTodayStartTime()) {
            ++todayErrorCount;
        } else {
            todayErrorCount = 1;
        }

        // 保存错误
        AlipayPasswordStore.saveCaptchaTotalErrorCount(mContext, totalErrorCount);
        AlipayPasswordStore.saveCaptchaTodayErrorCount(mContext, todayErrorCount);
        AlipayPasswordStore.saveCaptchaLastErrorTime(mContext, System.currentTimeMillis());

        Logger.debug("AlipayServeImpl", "dealAlipayCaptchaError lastErrorTime = " + lastErrorTime
                + "---todayErrorCount = " + todayErrorCount + "---totalErrorCount = " + totalErrorCount);

        return todayErrorCount;
    }

    @Override
    public int getCaptchaTotalErrorCount() {
        return AlipayPasswordStore.getCaptchaTotalErrorCount(mContext);
    }

    @Override
    public int getCaptchaTodayErrorCount() {
        int todayErrorCount = AlipayPasswordStore.getCaptchaTodayErrorCount(mContext);
        long lastErrorTime = AlipayPasswordStore.getCaptchaLastErrorTime(mContext);

        // As with the password count, a stale captcha count is zeroed and written back on read.
        if (lastErrorTime < getTodayStartTime()) {
            todayErrorCount = 0;
        }
        AlipayPasswordStore.saveCaptchaTodayErrorCount(mContext, todayErrorCount);

        Logger.debug("AlipayServeImpl", "getAlipayCaptchaTodayErrorCount lastErrorTime = " + lastErrorTime
                + "---todayErrorCount = " + todayErrorCount);

        return todayErrorCount;
    }

    @Override
    public void clearCaptchaErrors() {
        // Unlike clearPasswordErrors, these writes run asynchronously on an io thread, so reads
        // made right after this returns may still see the old counts.
        Completable.create(new Completable.OnSubscribe() {
            @Override
            public void call(CompletableSubscriber subscriber) {
                AlipayPasswordStore.saveCaptchaTodayErrorCount(mContext, 0);
                AlipayPasswordStore.saveCaptchaTotalErrorCount(mContext, 0);
                AlipayPasswordStore.saveCaptchaLastErrorTime(mContext, 0L);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action0() {
            @Override
            public void call() {
                // do nothing
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only printed; the caller is not told.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Returns the epoch millis of midnight at the start of the current day in the device's default
     * time zone, found by zeroing every field below the day.
     */
    private long getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime().getTime();
    }

    @Override
    public void resetPassword(final PasswordCallback callback) {

        // The watch id lookup runs on an io thread, and onNext, which builds the request, runs on
        // that thread too.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(WatchUtil.getWatchId());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // do nothing
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("AlipayServeImpl", "resetPassword " + throwable);
                // This failure reaches the callback on the io thread, while results of the request
                // itself are delivered on the main thread.
                callback.onFailure();
            }

            @Override
            public void onNext(String accountId) {
                ResetPasswordParams resetPasswordParams = new ResetPasswordParams();
                resetPasswordParams.setAccountId(accountId);
                resetPasswordParams.setType(1);

                Logger.debug("AlipayServeImpl", "resetPassword resetPasswordParams = " + resetPasswordParams);
                doResetPassword(resetPasswordParams, callback);
            }
        });

    }

    private void doResetPassword(ResetPasswordParams resetPasswordParams, final PasswordCallback callback) {
        // The HTTP call runs on io and its result is observed on the main thread, so the callback
        // methods below run on the main thread.
        new AlipayHttpRequest(mContext).resetPassword(resetPasswordParams).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<NetResetPassword>() {
            @Override
            public void onCompleted() {
                // do nothing
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("AlipayServeImpl", "doResetPassword " + throwable);
                callback.onFailure();
            }

            @Override
            public void onNext(NetResetPassword netResetPassword) {
                Logger.debug("AlipayServeImpl", "doResetPassword netResetPassword " + netResetPassword);

                // Success needs a non-null response whose result equals 1; any other value,
                // including a null response, fails.
                if (netResetPassword != null && netResetPassword.getResult() == 1) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });

    }

    @Override
    public void validCaptcha(final String code, final CaptchaCallback callback) {
        // 1、获取加密key
        final String rsaPublicKey = InitSharedTool.getRsaPublicKey(mContext);
        Logger.debug("AlipayServeImpl", "validCaptcha rsaPublicKey  = " + rsaPublicKey);

        // Without a stored public key the code cannot be encrypted, so the callback fails at once
        // on the calling thread and no request is sent.
        if (TextUtils.isEmpty(rsaPublicKey)) {
            callback.onFailure();
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(WatchUtil.getWatchId());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // do nothing
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("AlipayServeImpl", "validCaptcha " + throwable);
                callback.onFailure();
            }

            @Override
            public void onNext(String accountId) {
                ValidCaptchaParams captchaParams = new ValidCaptchaParams();

                captchaParams.setAccountId(accountId);
                captchaParams.setType(1);
                // Only the RSA-encrypted code is sent; the plain code stays local and is later
                // used to derive the AES key for the reply.
                captchaParams.setKey(RsaUtil.encrypt(code, rsaPublicKey));

                Logger.debug("AlipayServeImpl", "validCaptcha validCaptchaParams = " + captchaParams);
                doValidCaptcha(captchaParams, callback, code);
            }
        });

    }

    private void doValidCaptcha(ValidCaptchaParams validCaptchaParams, final CaptchaCallback callback, final String code) {
        // The map step runs before observeOn, so decryption and the device lookup happen off the
        // main thread and only one boolean reaches the main thread.
        new AlipayHttpRequest(mContext).validCaptcha(validCaptchaParams).map(new Func1<NetValidCaptcha, Boolean>() {
            @Override
            public Boolean call(NetValidCaptcha netValidCaptcha) {
                Logger.debug("AlipayServeImpl", "doValidCaptcha netValidCaptcha " + netValidCaptcha);
                if (netValidCaptcha == null) {
                    return false;
                }

                // The typed code, padded to 16 characters by expandKey, is the AES key used to
                // decrypt the returned account id.
                String key = expandKey(code);
                if (TextUtils.isEmpty(key)) {
                    Logger.error("AlipayServeImpl", "doValidCaptcha key is null");
                    return false;
                }

                DeviceInfo5 deviceInfo5 = new DeviceInfo5(mContext);
                String watchId = AESUtil.decrypt(netValidCaptcha.getAccountId(), key);
                Logger.debug("AlipayServeImpl", "doValidCaptcha watchId = " + watchId
                        + "---bindnumber = " + deviceInfo5.getBindNumber());

                // True only if the decrypted id is non-empty, equals this device's bind number,
                // and the server result is 1.
                return !TextUtils.isEmpty(watchId) && watchId.equals(deviceInfo5.getBindNumber())
                        && netValidCaptcha.getResult() == 1;
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any exception thrown in the map step also arrives here and ends as
                        // onFailure.
                        Logger.error("AlipayServeImpl", "doValidCaptcha " + throwable);
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        Logger.debug("AlipayServeImpl", "doValidCaptcha result " + result);
                        if (result) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });

    }

    /**
     * 拓展秘钥
     */
    private String expandKey(String key) {
        // Null or empty input gives null, which doValidCaptcha treats as a failure.
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            int length = key.length();
            // Keys of 16 or more characters are cut to their first 16.
            if (length >= 16) {
                return key.substring(0, 16);
            }
            // 补全16位
            StringBuilder temp = new StringBuilder();
            // Repeats the key whole balance times, then appends its first end characters. Example:
            // "123456" (length 6) gives balance 2 and end 4, so the result is "123456123456" plus
            // "1234", 16 chars. "1234" gives balance 4 and end 0, with nothing appended.
            int balance = 16 / length;
            int end = 16 % length;
            for (int i = 0; i < balance; ++i) {
                temp.append(key);
            }
            if (end > 0) {
                temp.append(key.substring(0, end));
            }
            return temp.toString();
        }
    }

    /**
     * A non-static inner class, so each instance holds a reference to the enclosing service.
     */
    public class AlipayHttpRequest extends BaseHttpService {

        public AlipayHttpRequest(Context context) {
            super(context);
        }

        public Observable<NetResetPassword> resetPassword(final ResetPasswordParams resetPasswordParams) {
            // Builds the service for the current base URL on each call, then passes the reply
            // through ResponseMapper before callers see it.
            return httpClient.createService(ServerUrls.getBaseUrl(context), IAlipayHttp.class)
                    .resetPassword(resetPasswordParams).map(new ResponseMapper<NetResetPassword>());
        }

        public Observable<NetValidCaptcha> validCaptcha(final ValidCaptchaParams validCaptchaParams) {
            return httpClient.createService(ServerUrls.getBaseUrl(context), IAlipayHttp.class)
                    .validCaptcha(validCaptchaParams).map(new ResponseMapper<NetValidCaptcha>());
        }

    }

    /**
     * Receives the outcome of resetPassword; failure covers watch id lookup errors, network errors
     * and any result other than 1.
     */
    public interface PasswordCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Receives the outcome of validCaptcha; failure also covers a missing public key and a reply
     * that does not decrypt to this device's bind number.
     */
    public interface CaptchaCallback {
        void onSuccess();

        void onFailure();
    }

}
