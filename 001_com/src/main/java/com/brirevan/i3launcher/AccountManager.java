/*
 * Keeps one business account online with the IM push service and stores its state through
 * AccountStore. setAccountOnline checks the business credentials and resets the stored record when
 * they change. requestAccountOnline then waits for push registration info from PushInfoManager
 * before it sends the account request. A successful reply stores the IM account id and token with
 * state 1, while timeouts and errors retry. onAccountOffline sends a separate status request whose
 * reply is only logged. The constructor and any change of push registration bring the stored
 * account online again, and an offline description in a successful reply triggers a throttled
 * CHECK_ACCOUNT broadcast.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.im.core.app.bean.AccountBean;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.AccountResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;

/**
 * 账号管理类
 */
public class AccountManager {

    private static final String TAG = LogTag.tag("AccountManager");

    private PushInfoManager pushManager;
    private Context context;
    /**
     * Business id most recently accepted by setAccountOnline, and set to null by onAccountOffline.
     * requestAccountOnline compares against it, so a pending retry for a different id is dropped.
     */
    private String businessId;
    private RequestEntityFactory requestFactory;
    public static final String ACTION_CHECK_ACCOUNT = "com.brirevan.action.CHECK_ACCOUNT";

    /**
     * 300000 ms. It is both the minimum gap between checks and the delay used when a check comes
     * too soon.
     */
    public final long RECHECK_INTERVAL_MS = 5 * 60 * 1000;
    /**
     * Time of the last scheduled check. Its start value of 0 makes the first offline reply
     * broadcast at once, because now minus 0 exceeds the interval.
     */
    public long lastNotifyTime = 0;
    public static final String DESC_OFFLINE = "000002";

    public AccountManager(Context context, PushInfoManager pushManager, RequestEntityFactory mRequestFactory) {
        this.context = context.getApplicationContext();
        this.pushManager = pushManager;
        this.requestFactory = mRequestFactory;
        // Registered before the first online attempt below. When push registration changes, the
        // stored account is sent again, so a new request is built with the current registration
        // id.
        pushManager.addRegisterInfoListener(new ReadyCallback() {
            @Override
            public void onReady() {
                AccountBean accountBean = AccountStore.getAccount(AccountManager.this.context);
                Logger.debug(TAG, "re upline because of registerId changed, accountBean: " + accountBean);
                // The bean is read before clearing, so its credentials survive to be passed on.
                // setAccountOnline then rewrites the record when the stored one no longer matches
                // them.
                AccountStore.clearAccount(AccountManager.this.context);
                setAccountOnline(accountBean.getBusinessId(), accountBean.getBusinessToken());
            }
        });
        // First attempt uses whatever account was stored. setAccountOnline returns early with a
        // warning if the stored id or token is null or empty.
        AccountBean accountBean = AccountStore.getAccount(context);
        setAccountOnline(accountBean.getBusinessId(), accountBean.getBusinessToken());
    }

    /**
     * 获取本地注册IM时的账号
     *
     * @return AccountBean 本地保持的im账号实体
     */
    synchronized
    public AccountBean getAccountBean() {
        return AccountStore.getAccount(context);
    }

    /**
     * Locks on this, like setAccountOnline, so these synchronized entry points don't interleave
     * their field and store updates.
     */
    synchronized
    public void onAccountOffline(final String businessId, final String businessToken) {
        Logger.info(TAG, "account offline, businessId:" + TextMasker.maskIdCard(businessId)
                + ", businessToken:" + TextMasker.maskNickname(businessToken));
        // Cleared before validation, so the current id is forgotten even when the inputs are
        // invalid and no request goes out.
        this.businessId = null;
        if (businessId == null || "".equals(businessId)) {
            Logger.warning(TAG, "businessId is invalid, businessId:" + TextMasker.maskIdCard(businessId));
            return;
        }
        if (businessToken == null || "".equals(businessToken)) {
            Logger.warning(TAG, "businessToken is invalid, businessToken:" + TextMasker.maskNickname(businessToken));
            return;
        }
        requestAccountOffline(businessId, businessToken);
    }

    /**
     * Not synchronized itself. It relies on setAccountOnline for locking and for rejecting empty
     * strings; only null is filtered here.
     */
    public void reconnectAccount() {
        AccountBean bean = AccountStore.getAccount(context);
        if (bean.getBusinessId() != null && bean.getBusinessToken() != null)
            setAccountOnline(bean.getBusinessId(), bean.getBusinessToken());
    }

    /**
     * 处理账号上线业务
     *
     * @param businessId 业务ID
     * @param businessToken 业务Token
     */
    synchronized
    public void setAccountOnline(final String businessId, final String businessToken) {
        Logger.info(TAG, "setAccountOnline businessId:" + TextMasker.maskIdCard(businessId)
                + ", businessToken:" + TextMasker.maskNickname(businessToken));
        if (businessId == null || "".equals(businessId)) {
            Logger.warning(TAG, "businessId is invalid, businessId:" + TextMasker.maskIdCard(businessId));
            return;
        }
        if (businessToken == null || "".equals(businessToken)) {
            Logger.warning(TAG, "businessToken is invalid, businessToken:" + TextMasker.maskNickname(businessToken));
            return;
        }
        this.businessId = businessId;
        AccountBean accountBean = AccountStore.getAccount(context);
        // Only a different id or token replaces the record. The new record has no IM account (id
        // 0, token null, state 0) until the online reply fills it in, while unchanged credentials
        // keep the stored IM account.
        if (!businessId.equals(accountBean.getBusinessId()) || !businessToken.equals(accountBean.getBusinessToken())) {
            AccountBean accountBean1 = new AccountBean();
            accountBean1.setBusinessId(businessId);
            accountBean1.setBusinessToken(businessToken);
            accountBean1.setImAccountId(0);
            accountBean1.setImAccountToken(null);
            accountBean1.setState(0);
            AccountStore.putAccount(context, accountBean1);
        }
        requestAccountOnline(businessId, businessToken);
    }

    /**
     * 发送账号已离线的请求
     *
     * @param businessId 业务ID
     * @param businessToken 业务Token
     */
    private void requestAccountOffline(final String businessId, final String businessToken) {
        // The request needs the push registration id, so it is built only once PushInfoManager
        // hands back PushInfo. The reply is only logged: nothing is stored or retried.
        pushManager.requestPushInfoCallback(new OnGetCallBack<PushInfo>() {

            @Override
            public void onGet(PushInfo registerWrapper) {
                sendOfflineRequest(registerWrapper);
            }

            public void sendOfflineRequest(PushInfo registerWrapper) {
                long registId = registerWrapper.getRegistId();
                AccountRequestEntity requestEntity = requestFactory.createAccountStatusRequest(context, businessId, businessToken, registId);
                PushRequest pushRequest = new PushRequest.Builder().entity(requestEntity).onReceiveListener(new OnReceiveListener() {
                    @Override
                    public void onReceive(PushRequest pushRequest, PushResponse pushResponse) {
                        Logger.info(TAG, "offline request result, businessId:" + TextMasker.maskIdCard(businessId)
                                + ", businessToken:" + TextMasker.maskNickname(businessToken)
                                + ", code:" + pushResponse.getCode());
                    }
                }).build();
                Request request = new Request.RequestBuilder().setData(pushRequest).setDataType(4).build();
                pushManager.sendRequest(request);
            }
        });
    }

    /**
     * 发送账号上线的请求
     *
     * @param businessId 业务ID
     * @param businessToken 业务Token
     */
    private void requestAccountOnline(final String businessId, final String businessToken) {
        // This guard runs on every retry too. Once setAccountOnline has switched to another id,
        // retries for the old id stop here, but a null current id lets the request through.
        if (this.businessId != null && !this.businessId.equals(businessId)) {
            Logger.info(TAG, "businessId is change. currentBusinessId: " + TextMasker.maskIdCard(this.businessId)
                    + ", businessId: " + TextMasker.maskIdCard(businessId));
            return;
        }
        pushManager.requestPushInfoCallback(new OnGetCallBack<PushInfo>() {
            @Override
            public void onGet(PushInfo registerWrapper) {
                sendOnlineRequest(registerWrapper);
            }

            public void sendOnlineRequest(PushInfo registerWrapper) {
                Logger.info(TAG, "account online request.");

                long registId = registerWrapper.getRegistId();
                AccountRequestEntity requestEntity = requestFactory.createAccountRequest(context, businessId, businessToken, registId);
                PushRequest pushRequest = new PushRequest.Builder().entity(requestEntity).onReceiveListener(new OnReceiveListener() {
                    @Override
                    public void onReceive(PushRequest pushRequest, PushResponse response) {
                        // Success needs both code 200 and command 6. A success with no response
                        // entity stores nothing.
                        if (response.getCode() == 200 && response.getCommand() == 6) {
                            //账号请求成功
                            AccountResponseEntity accountResponseEntity = (AccountResponseEntity) response.getResponseEntity();
                            if (accountResponseEntity != null) {
                                long imAccountId = accountResponseEntity.getImAccountId();
                                String imAccountToken = accountResponseEntity.getAccountToken();
                                // Runs before the record is saved, and acts only when the reply
                                // description equals DESC_OFFLINE.
                                scheduleAccountCheck(accountResponseEntity);

                                AccountBean accountBean = new AccountBean();
                                accountBean.setBusinessId(businessId);
                                accountBean.setBusinessToken(businessToken);
                                accountBean.setImAccountId(imAccountId);
                                accountBean.setImAccountToken(imAccountToken);
                                accountBean.setState(1);
                                AccountStore.putAccount(context, accountBean);
                                Logger.info(TAG, "account online success, accountResponseEntity:" + accountResponseEntity);
                            }
                        } else if (response.getCode() == 1) { //超时
                            Logger.info(TAG, "account online time out, accountResponseEntity:" + response.getResponseEntity());
                            //获取IM账号超时，重新获取IM账号
                            requestAccountOnline(businessId, businessToken);
                        } else {
                            Logger.warning(TAG, "account online failed, errorCode:" + response.getCode());
                            //获取IM账号失败，20s后重新获取IM账号
                            TaskExecutor2.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.warning(TAG, "account online failed, retry after 20s");
                                    requestAccountOnline(businessId, businessToken);
                                }
                            }, 20 * 1000, 10);
                        }
                    }
                }).build();
                //发送IM账号请求
                Request request = new Request.RequestBuilder().setData(pushRequest).setDataType(4).setRetryTimes(-1).build();
                pushManager.sendRequest(request);
            }
        });
    }

    /**
     * Handler on the main looper, so the check broadcast is sent from the main thread and a
     * pending post can be cancelled with removeCallbacks.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable checkAccountRunnable = new Runnable() {

        @Override
        public void run() {
            Intent checkAccountIntent = new Intent(ACTION_CHECK_ACCOUNT);
            context.sendBroadcast(checkAccountIntent);
        }
    };

    /**
     * 返回描述为DESC_OFFLINE时发送账号检查广播，距上次不足RECHECK_INTERVAL_MS则延迟发送
     */
    private void scheduleAccountCheck(AccountResponseEntity accountResponseEntity) {
        // A reply with any other description, including null, returns without touching the
        // handler.
        if (!DESC_OFFLINE.equals(accountResponseEntity.getDesc())) {
            return;
        }
        Logger.debug(TAG, "accountResponseEntity:" + accountResponseEntity);
        long now = System.currentTimeMillis();
        long intervalMs = now - lastNotifyTime;
        handler.removeCallbacks(checkAccountRunnable);
        // Example: a first offline reply at time T posts the broadcast at once. Another reply at
        // T+2 min cancels any pending post and reposts 300000 ms later, not after the remaining 3
        // min. lastNotifyTime moves to now on every call, so repeated replies keep pushing the
        // broadcast back.
        if (intervalMs < RECHECK_INTERVAL_MS) {
            handler.postDelayed(checkAccountRunnable, RECHECK_INTERVAL_MS);
        } else {
            handler.post(checkAccountRunnable);
        }
        lastNotifyTime = now;
    }

}
