/*
 * Drives device authentication against the watch server: it gets an HTTP token from parameters
 * supplied by SystemKeyHelper, reads a gray value, then requests this device's RSA public key. The
 * usual chain is initGrayOrHttpToken → fetchHttpToken(1) → initGray → getGrey completes →
 * initRsaKey → getSelfRsaPublicKey → onKeyVerifyPassed, which either fetches a token with fromType
 * 0 or starts an account sync. Two shared state fields steer every branch: authState, kept in
 * LauncherPrefs, and httpTokenState, held only in memory. An inner broadcast receiver re-enters
 * the chain on auth-error and token-expire broadcasts. Most failure paths end the current sync
 * through SyncData.setSyncCompleted(true).
 */
package com.brirevan.initservice.auth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.httplib.okhttp.WatchHttpResultException;
import rx.functions.Action0;
import com.brirevan.i3launcher.ContextHolder2;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SingletonRegistry;
import rx.Subscriber;
import rx.Subscription;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.initservice.SyncData;
import com.brirevan.initservice.auth.bigdata.AuthBigData;
import com.brirevan.initservice.event.ShowVerifyEvent;
import com.brirevan.initservice.net.watch.bean.GetHttpTokenResp;
import com.brirevan.initservice.net.watch.bean.SelfRsaKeyResp;
import com.brirevan.bigdata.common.utils.AbsAsyncBroadcastReceiver;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Objects;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

public class RsaAuthManager {

    private static final String TAG = "RsaAuthManager";
    /**
     * 60000 ms; an expiry broadcast within this long after the last decrypted token is ignored.
     */
    private static final long ONE_MINUTE = 1000 * 60; //一分钟毫秒值
    /**
     * Once getRsaKeyRetryCount reaches 5, each later key error for reqType 0 or 1 triggers an
     * account sync.
     */
    private static final int RETRY_LIMIT = 5;
    /**
     * Compared with keyErrorCount in onAuthErrorCall; at 6 or more, an auth error moves authState
     * to 4 instead of fetching the key again.
     */
    private static final int ERROR_LIMIT = 6;

    private Context mContext;
    //单例
    private static volatile RsaAuthManager sInstance;

    private SystemKeyHelper mSystemKeyHelper;
    private HttpInitServiceImpl mHttpInitService;
    private AuthErrorReceiver mAuthErrorReceiver;

    private Subscription mGraySubscription;
    private Subscription mHttpTokenSubscription;
    /**
     * Values as used here: 0 passed, 1 no system key or server code 010021, 2 key error, 3
     * re-fetching after an auth error, 4 key not bound. The value also picks the key request type,
     * capped at 2.
     */
    private volatile int authState = 0;

    /**
     * Held only in memory, so after a restart checkIfNeedGetRsaKey requests the key again even
     * when the stored authState is 0.
     */
    private boolean hadGetRsaKeySuccess = false;
    /**
     * 1 means a decrypted token has been saved; 0 means no token parameters or no system key; 2 is
     * the start value and is also set on load_app_error or when a new public key arrives; 3 marks
     * an expired token. Any value but 1 makes callers fetch a token first.
     */
    private volatile int httpTokenState = 2;
    /**
     * Blocks overlapping key requests; doOnTerminate clears it.
     */
    private volatile boolean isGetRsaRequesting;
    private int getRsaKeyRetryCount;

    /**
     * Starts at 0, so unless the device booted less than a minute ago the first expiry broadcast
     * is not throttled.
     */
    private long lastFetchHttpTokenTime = 0; //上一次请求httpToken时间
    private int keyErrorCount; //鉴权错误后重新获取密钥成功次数
    private String errorTip;
    private String errorContent;
    private boolean isSystemHaveRsaKey;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static RsaAuthManager getInstance() {
        if (sInstance == null) {
            synchronized (RsaAuthManager.class) {
                if (sInstance == null) {
                    sInstance = new RsaAuthManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers the receiver with the application context on creation, so broadcasts are handled
     * for as long as the singleton lives.
     */
    private RsaAuthManager() {
        long start = SystemClock.elapsedRealtime();
        mContext = ContextHolder2.getAppContext();
        mSystemKeyHelper = new SystemKeyHelper(mContext);
        mHttpInitService = new HttpInitServiceImpl(mContext);
        mAuthErrorReceiver = new AuthErrorReceiver();
        mAuthErrorReceiver.register(mContext);
        //authState初始化从sp中读取
        authState = LauncherPrefs.getRsaAuthState(mContext, 0);
        isSystemHaveRsaKey = mSystemKeyHelper.isSystemHaveRsaKey();
        // Without a system key the stored state is overridden: authState 1 makes later key
        // requests use reqType 1, and httpTokenState 0 keeps token-first callers from treating a
        // token as present.
        if (!isSystemHaveRsaKey) {
            authState = 1;
            httpTokenState = 0;
        }
        Logger.debug(TAG, "RsaAuthManager init cost " + (SystemClock.elapsedRealtime() - start) + "ms");
    }

    /**
     * With a system key the token comes first and its success then leads to initGray; otherwise
     * the gray step runs straight away.
     */
    public void initGrayOrHttpToken() {
        if (isSystemHaveRsaKey) {
            fetchHttpToken(1);
        } else {
            initGray();
        }
    }

    /**
     * Cancels any request still in flight so only the newest call's callbacks run. fromType picks
     * the follow-up after success: 0 starts an account sync, 1 runs initGray, and 2 or 3 do
     * nothing more.
     */
    public synchronized void fetchHttpToken(final int fromType) {
        if (mHttpTokenSubscription != null && !mHttpTokenSubscription.isUnsubscribed()) {
            Logger.debug(TAG, "mSubscription unsubscribed");
            mHttpTokenSubscription.unsubscribe();
            mHttpTokenSubscription = null;
        }
        Logger.debug(TAG, "fetchHttpToken: fromType = [" + fromType + "]");
        Pair<String, String> tokenParam = mSystemKeyHelper.getHttpTokenParam();
        // With no token parameters the state becomes 0, but the follow-up for fromType still runs,
        // so the flow goes on without a token.
        if (tokenParam == null) {
            httpTokenState = 0;
            dealAfterGetHttpToken(fromType);
            return;
        }
        // This marker sets the state to 2 and stops, without a follow-up and without ending the
        // sync.
        if ("load_app_error".equals(tokenParam.first)) {
            httpTokenState = 2;
            return;
        }
        mHttpTokenSubscription = mHttpInitService.getHttpToken(tokenParam.first, tokenParam.second)
                .subscribe(new Subscriber<GetHttpTokenResp>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "fetchHttpToken onCompleted");
                        mHttpTokenSubscription = null;
                        // onCompleted also runs after a successful onNext; the state is then 1, so
                        // the sync is ended only when no token was obtained.
                        if (getHttpTokenState() != 1 && !SyncData.isSyncCompleted()) {
                            SyncData.setSyncCompleted(true);//本次同步被彻底终止
                        }
                    }


                    @Override
                    public void onError(final Throwable e) {
                        mHttpTokenSubscription = null;
                        // Server code 010021 switches to the no-key mode (authState 1, token state
                        // 0), sends a parameter update broadcast, then goes down the gray path.
                        if (e instanceof WatchHttpResultException && "010021".equals(((WatchHttpResultException) e).serverCode())) {
                            Logger.error(TAG, "fetchHttpToken need update first");
                            authState = 1;
                            httpTokenState = 0;
                            mHttpInitService.sendParamUpdateBroadcast(null, null, null, ":");
                            initGray();
                        } else {
                            Logger.error(TAG, "fetchHttpToken onError：", e);
                            onFetchHttpTokenError(fromType, 3, e);
                        }
                    }

                    @Override
                    public void onNext(GetHttpTokenResp getHttpTokenResp) {
                        // Error types reported: 1 empty response, 2 decryption failed, 3 request
                        // failure.
                        if (getHttpTokenResp == null || TextUtils.isEmpty(getHttpTokenResp.getToken())) {
                            onFetchHttpTokenError(fromType, 1, null);
                            Logger.error(TAG, "fetchHttpToken error：data is null");
                            return;
                        }
                        Logger.debug(TAG, "fetchHttpToken onNext：" + getHttpTokenResp.simpleString());
                        String token = mSystemKeyHelper.decryptHttpToken(getHttpTokenResp.getToken());
                        if (TextUtils.isEmpty(token)) {
                            onFetchHttpTokenError(fromType, 2, null);
                            Logger.error(TAG, "fetchHttpToken error：decryptHttpToken result is null");
                            return;
                        }
                        // Recorded before saving so onHttpTokenExpireCall ignores expiries for the
                        // next minute.
                        lastFetchHttpTokenTime = SystemClock.elapsedRealtime();
                        saveSelfRsaPublicKeyAndToken(token);
                        dealAfterGetHttpToken(fromType);
                    }
                });
    }

    private void dealAfterGetHttpToken(int fromType) {
        switch (fromType) {
            case 0:
                SingletonRegistry.get(WatchAccountService.class).checkAndSync();
                break;
            case 1:
                initGray();
                break;
            default:
                break;
        }
    }

    /**
     * Ends the sync and reports to analytics: the server code for WatchHttpResultException, the
     * message for other errors that are not network failures, and two empty strings for network
     * failures or a null throwable.
     */
    private void onFetchHttpTokenError(int fromType, int errorType, Throwable e) {
        SyncData.setSyncCompleted(true);
        String errorCode = "";
        String errorMsg = "";
        if (e instanceof WatchHttpResultException) {
            errorCode = ((WatchHttpResultException) e).serverCode();
        } else if (e != null && !isTimeOutException(e)) {
            errorMsg = e.getMessage();
        }
        AuthBigData.uploadFetchHttpTokenError(mContext, errorType, errorCode, errorMsg);
    }

    /**
     * Needs a known bind number; without it the sync ends here and no gray or key request is made.
     */
    public void initGray() {
        if (!mHttpInitService.checkBindNumberOk()) {
            Logger.error(TAG, "initGray BindNumber unknown");
            SyncData.setSyncCompleted(true);//本次同步被彻底终止
            return;
        }
        if (mGraySubscription != null && !mGraySubscription.isUnsubscribed()) {
            Logger.debug(TAG, "mSubscription unsubscribed");
            mGraySubscription.unsubscribe();
            mGraySubscription = null;
        }
        mGraySubscription = mHttpInitService.getGrey()
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "getGrey onCompleted");
                        // The key request follows only normal completion; onError ends the sync
                        // and stops the chain.
                        initRsaKey();
                    }

                    @Override
                    public void onError(Throwable e) {
                        SyncData.setSyncCompleted(true);
                        Logger.error(TAG, "getGrey onError：" + e);
                    }

                    @Override
                    public void onNext(String data) {
                        Logger.debug(TAG, "获取灰度值成功：" + data);
                    }
                });
    }

    /**
     * 检查是否需要获取密钥
     * @return true, 需要丛服务器获取密钥
     */
    public boolean checkIfNeedGetRsaKey() {
        // Skips only when authState is 0 and a key was fetched in this process. Otherwise a
        // missing token is fetched first (fromType 1 leads to initGray and then the key); returns
        // true whenever a request was started.
        if (authState == 0 && hadGetRsaKeySuccess) {
            Logger.debug(TAG, "noNeedGetRsaKey");
            return false;
        }
        if (getHttpTokenState() != 1) {
            fetchHttpToken(1);
        } else {
            initRsaKey();
        }
        return true;
    }

    public void initRsaKey() {
        Logger.debug(TAG, "initRsaKey");
        getSelfRsaPublicKey();
    }

    /**
     * Ignored unless authState is 0. With token state 2 or 3 only the token is fetched again
     * (fromType 2, no follow-up). Otherwise, below the error limit, authState 3 makes
     * getSelfRsaPublicKey use reqType 2.
     */
    private void onAuthErrorCall() {
        if (authState != 0) {
            Logger.debug(TAG, "onAuthErrorCall: authState = " + authState);
            return;
        }
        int state = getHttpTokenState();
        if (state == 2 || state == 3) {
            Logger.error(TAG, "onAuthErrorCall: httpTokenState = " + state);
            fetchHttpToken(2);
            return;
        }
        if (keyErrorCount >= ERROR_LIMIT) {
            Logger.debug(TAG, "onAuthErrorCall: auth error limit ");
            toSecretKeyError(2, 4);
        } else {
            authState = 3;
            getSelfRsaPublicKey();
        }
    }

    /**
     * bAuthError comes from the is_expire extra; only then is the token marked expired (3) and
     * reported. The token is fetched again either way, with no follow-up.
     */
    private void onHttpTokenExpireCall(boolean bAuthError) {
        Logger.debug(TAG, "onHttpTokenExpireCall");
        if (SystemClock.elapsedRealtime() - lastFetchHttpTokenTime < ONE_MINUTE) {
            Logger.debug(TAG, "onHttpTokenExpireCall: lastFetchHttpToken in one minute");
            return;
        }
        if (bAuthError) {
            httpTokenState = 3;
            AuthBigData.uploadTokenExpire(mContext);
        }
        fetchHttpToken(3);
    }
    /**
     * 从服务器获取公钥
     */
    private synchronized void getSelfRsaPublicKey() {
        // Without a bind number, a state of 2, 3 or 4 falls back to 0 while 1 is kept, and no
        // request is made.
        if (!mHttpInitService.checkBindNumberOk()) {
            Logger.error(TAG, "getSelfRsaPublicKey BindNumber unknown");
            if (authState != 1) {
                authState = 0;
            }
            return;
        }

        if (isGetRsaRequesting) {
            Logger.debug(TAG, "getSelfRsaPublicKey isGetRsaRequesting");
            return;
        }
        isGetRsaRequesting = true;
        // States above 2 map to 2: for example authState 3 (after an auth error) or 4 both send
        // reqType 2.
        final int reqType = authState <= 2 ? authState : 2;
        mHttpInitService.getSelfRsaPublicKey(reqType)
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        isGetRsaRequesting = false;
                    }
                })
                .subscribe(new Subscriber<SelfRsaKeyResp>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "获取公钥完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "获取公钥接口异常：", e);
                        onGetSelfRsaPublicKeyError(reqType);
                        // Analytics kind 1 carries the server code and kind 3 the message; network
                        // failures are not reported. The sync is ended in every case.
                        if (e instanceof WatchHttpResultException) {
                            AuthBigData.uploadFetchKeyError(mContext, reqType, 1,
                                    ((WatchHttpResultException) e).serverCode(), null);
                        } else if (!isTimeOutException(e)) {
                            AuthBigData.uploadFetchKeyError(mContext, reqType, 3, null, e.getMessage());
                        }
                        SyncData.setSyncCompleted(true);//本次同步被彻底终止
                    }

                    @Override
                    public void onNext(SelfRsaKeyResp selfRsaKeyResp) {
                        if (selfRsaKeyResp != null) {
                            Logger.debug(TAG, "getSelfRsaPublicKey 秘钥信息：" + selfRsaKeyResp.simpleString());
                        }
                        if (selfRsaKeyResp == null) {
                            AuthBigData.uploadFetchKeyError(mContext, reqType, 2, null, null);
                            onGetSelfRsaPublicKeyError(reqType);
                            return;
                        }

                        // Restart limits and error texts are taken from the response before the
                        // outcome is checked, so they update even when the key is rejected.
                        mSystemKeyHelper.setFailCountLimit(selfRsaKeyResp.getFailureCountBeforeRestart());
                        mSystemKeyHelper.setRebootLimit(selfRsaKeyResp.getMaxDailyRestartCount());
                        errorTip = selfRsaKeyResp.getErrorTip();
                        errorContent = selfRsaKeyResp.getErrorContent();
                        boolean saveKeyResult = mHttpInitService.saveSelfRsaKeyResp(selfRsaKeyResp);
                        Logger.debug(TAG, " getSelfRsaPublicKey onNext: saveKeyResult = [" + saveKeyResult + "]");
                        // Checks in order: key error goes to state 2, not bound to state 4, and a
                        // needed update that failed to save counts as an error. Otherwise
                        // verification passes; a non-empty public key resets the token state to 2
                        // so a fresh token is fetched.
                        if (selfRsaKeyResp.isKeyError()) {
                            toSecretKeyError(1, 2);
                        } else if (selfRsaKeyResp.isNotBindKeyError()) {
                            toSecretKeyError(1, 4);
                        } else if (selfRsaKeyResp.isNeedUpdateKey() && !saveKeyResult) {
                            onGetSelfRsaPublicKeyError(reqType);
                        } else {
                            if (!TextUtils.isEmpty(selfRsaKeyResp.getPublicKey())) {
                                httpTokenState = 2;
                            }
                            onKeyVerifyPassed(reqType);
                        }
                    }
                });
    }

    /**
     * Treats socket, connect, SSL and timeout exceptions, or messages with timeout, connect, timed
     * out or handshake, as network failures; callers then leave the message out of analytics.
     */
    private static boolean isTimeOutException(Throwable e) {
        if (e == null) {
            return false;
        }
        if (e instanceof SSLException
                || e instanceof SocketException
                || e instanceof ConnectException
                || e instanceof SocketTimeoutException
                || e instanceof SSLHandshakeException
                || e instanceof  ConnectTimeoutException) {
            return true;
        }
        String message = e.getMessage();
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        return message.contains("timeout") || message.contains("connect")
                || message.contains("timed out") || message.contains("handshake");
    }

    /**
     * Resets retries and stores state 0. Without a token, fetchHttpToken(0) syncs after the token
     * arrives. With a token, a reqType 2 recovery syncs only if the last sync failed and counts
     * toward ERROR_LIMIT, so the seventh auth error after six recoveries goes to state 4.
     */
    private void onKeyVerifyPassed(int reqType) {
        Logger.debug(TAG, "onKeyVerifyPassed");
        getRsaKeyRetryCount = 0;
        authState = 0;
        hadGetRsaKeySuccess = true;
        LauncherPrefs.setRsaAuthState(mContext, authState);
        if (getHttpTokenState() != 1) {
            fetchHttpToken(0);
        } else {
            if (reqType == 2) {
                if (!SyncData.isSyncSuccess()) {
                    SingletonRegistry.get(WatchAccountService.class).checkAndSync();
                }
                keyErrorCount++;
            } else {
                SingletonRegistry.get(WatchAccountService.class).checkAndSync();
            }

        }
    }

    /**
     * reqType 2 errors are not counted. From 0, errors one to five only increment; the sixth sees
     * 5 ≥ 5 and starts a sync, as does each later one.
     */
    private void onGetSelfRsaPublicKeyError(int reqType) {
        Logger.debug(TAG, "onGetSelfRsaPublicKeyError: reqType = [" + reqType + "], getRsaKeyRetryCount = [" + getRsaKeyRetryCount + "]");
        if(reqType == 2) {
            return;
        }
        if (getRsaKeyRetryCount >= RETRY_LIMIT) {
            SingletonRegistry.get(WatchAccountService.class).checkAndSync();
        }
        getRsaKeyRetryCount++;
    }

    /**
     * errorFrom is 1 for a key response and 2 for the auth-error limit. The event flag reads the
     * state just set: true for state 2, false for state 4.
     */
    private void toSecretKeyError(int errorFrom, int errorState) {
        AuthBigData.uploadEnterKeyError(mContext, errorFrom);
        authState = errorState;
        LauncherPrefs.setRsaAuthState(mContext, authState);
        EventBus.getDefault().post(new ShowVerifyEvent(!isNotBindKeyAuthError()));
    }

    /**
     * 获取本地rsa公钥(使用系统密钥加密)
     *
     */
    public synchronized String getEncryptSelfRsaPublicKey() {
        return mHttpInitService.getEncryptSelfRsaPublicKey();
    }

    /**
     * The decrypted token is stored through saveSelfRsaPublicKey, and the state is set to 1 first.
     */
    public synchronized void saveSelfRsaPublicKeyAndToken(String token) {
        httpTokenState = 1;
        mHttpInitService.saveSelfRsaPublicKey(token);
    }

    public synchronized int getHttpTokenState() {
        return httpTokenState;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public String getErrorContent() {
        return errorContent;
    }

    public boolean isSecretKeyAuthError() {
        return authState == 2;
    }

    public boolean isNotBindKeyAuthError() {
        return authState == 4;
    }

    /**
     * On a successful write, the state becomes 0 and a token is fetched: fromType 2 (no follow-up)
     * if the last sync succeeded, else 0 so a sync follows. On failure nothing changes.
     */
    public boolean updateSelfRsaPublicKey(String newKey) {
        boolean isSuccess = mSystemKeyHelper.setSystemKey(newKey);
        if (isSuccess) {
            authState = 0;
            LauncherPrefs.setRsaAuthState(mContext, authState);
            fetchHttpToken(SyncData.isSyncSuccess() ? 2 : 0);
        }
        return isSuccess;
    }

    class AuthErrorReceiver extends AbsAsyncBroadcastReceiver {
        private AuthErrorReceiver() {}

        @Override
        public void onReceiveAsync(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info(TAG, "receive auth error receiver,action:" + action);
            if (TextUtils.isEmpty(action)) {
                Logger.error(TAG, "action is not right");
            } else if (Objects.equals(action, "com.brirevan.watch.http.AUTH_ERROR")) {
                onAuthErrorCall();
            } else if (Objects.equals(action, "com.brirevan.watch.http.TOKEN_EXPIRE")) {
                // Missing extra defaults to false, so the token is fetched again without marking
                // it expired or reporting.
                onHttpTokenExpireCall(intent.getBooleanExtra("is_expire", false));
            }
        }

        /**
         * 注册此类广播
         *
         */
        public void register(Context context) {
            // The constructor passes the application context; unregister also uses the application
            // context, so the two calls match.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brirevan.watch.http.AUTH_ERROR");
            intentFilter.addAction("com.brirevan.watch.http.TOKEN_EXPIRE");
            context.registerReceiver(this, intentFilter);
        }

        /**
         * 解注册接收器
         *
         */
        public void unregister(Context context) {
            context.getApplicationContext().unregisterReceiver(this);
        }
    }
}
