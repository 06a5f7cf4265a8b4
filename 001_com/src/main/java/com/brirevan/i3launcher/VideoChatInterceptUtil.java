/*
 * Decides how a tapped video-chat contact gets called. requestVideoChatStatus asks the
 * interception repository about the callee, or reuses a cached answer from the last five seconds.
 * handleCallResult then either shows the server's notice or starts the video-chat screen. A notice
 * with call type 1 lets the user go on to a phone call through checkAndStartCall, which checks
 * airplane mode, the SIM and the contact's number before dialing. The last response is kept as
 * JSON in SharedManager under last_video_chat_status.
 */
package com.brirevan.i3launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;

import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.i3launcher.other.newContact.http.CallInterceptionBean;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;
import rx.Observable;

public class VideoChatInterceptUtil {
    public static final String TAG = "VideoChatInterceptUtil";
    public static final String EXTRA_CONTACT = "extra_contact";
    public static final String ACTION_START_VIDEO_CHAT = "com.brirevan.videochat.START_VIDEO_CHAT";
    public static final String EXTRA_CALLEE_ID = "extra_callee_id";

    /**
     * 展示呼叫拦截逻辑
     */
    public static void showCallInterception(final Context context,
                                            CallInterceptionBean response,
                                            final DbContact contact) {
        String showMsg = response.getNotifyMsg();
        //展示状态
        if (1 == response.getCallType()) {
            DoubleFlatBtnBean doubleFlatTitleBean = new DoubleFlatBtnBean(context, false,
                    showMsg, R.string.cancel, R.string.dial_call);
            final DoubleFlatButtonDialog doubleFlatButtonDialog =
                    DialogUtils.createDoubleFlatButtonDialog(context, doubleFlatTitleBean);
            doubleFlatButtonDialog.getTitleView().setGravity(Gravity.LEFT);
            doubleFlatButtonDialog.getBottomButton().getLeftButton().setOnClickListener(v -> {
                Logger.debug(TAG, "左键点击了-->");
                DialogUtils.dismiss(doubleFlatButtonDialog);
            });
            // The dialog is closed first, and then the same pre-call checks run as for any other
            // dial.
            doubleFlatButtonDialog.getBottomButton().getRightButton().setOnClickListener(v -> {
                Logger.debug(TAG, "点击了拨打电话-->");
                DialogUtils.dismiss(doubleFlatButtonDialog);
                checkAndStartCall(context, contact);
            });
            DialogUtils.show(doubleFlatButtonDialog);
        } else {
            LongHollowBtnBean longHollowBtnBean = new LongHollowBtnBean(context, false,
                    showMsg, R.string.i_know);
            LongHollowBtnDialog longHollowBtnDialog =
                    DialogUtils.createLongHollowBtnDialog(context, longHollowBtnBean);
            longHollowBtnDialog.getTitleView().setGravity(Gravity.LEFT);
            longHollowBtnDialog.getBottomButton().setOnClickListener(v -> {
                DialogUtils.dismiss(longHollowBtnDialog);
            });
            DialogUtils.show(longHollowBtnDialog);
        }
    }

    /**
     * 呼叫前检查是否可以呼叫
     */
    public static void checkAndStartCall(final Context context, DbContact contact) {
        // Checks stop at the first failure, in this order: airplane mode, then SIM state, then a
        // usable contact number; each shows its own message.
        boolean netState = NetworkUtils.isAirplaneModeOn(context);
        if (netState) {
            ToastUtil
                    .show(context, context.getString(R.string.string_pls_close_airplane_mode));
            return;
        }
        int simState = SimCardUtil.getSimState2(context);
        if (simState != TelephonyManager.SIM_STATE_READY) {
            SystemUtil.showSimLockTip(context, simState);
            return;
        }

        // A null contact is caught here, before the asynchronous part below dereferences it.
        if (contact == null
                || TextUtils.isEmpty(contact.getIntegralMobileNumber())) {
            ToastUtil.show(context,
                    context.getString(R.string.string_no_call_number));
            return;
        }

        // just(0) only starts the chain; the local watch account is read on the background
        // scheduler, and the decision runs on the main thread.
        Observable.just(0)
                .map(num -> SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount())
                .subscribeOn(RxSchedulers.background())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(watchAccount -> {
                    // The no-number dialog appears only when the account exists, has no mobile
                    // number and the contact's type is 3, and any pending call-confirm and
                    // countdown popups are hidden first. In every other case, a null account
                    // included, the call goes straight through.
                    if (watchAccount != null
                            && TextUtils.isEmpty(watchAccount.getMobileNumberNew())
                            && 3 == contact.getContactType()) {
                        Logger.debug(TAG, "dbWatchAccount" + watchAccount.toString()
                                + "contact" + contact.toString());
                        PopWindowManager.getInstance(context).hideContactCallConfirm();
                        PopWindowManager.getInstance(context).hideContactCountDown();
                        ContactVideoChatUtil.showNoNumberConfirmDialog(context, contact);
                    } else {
                        ContactVideoChatUtil.dialContactFromButton(context, contact);
                    }
                }, e -> {
                    // If reading the account fails, the call is still placed.
                    ContactVideoChatUtil.dialContactFromButton(context, contact);
                });
    }

    private static void handleCallResult(Context context, DbContact contact,
                                         CallInterceptionBean response, boolean needCache) {
        // A callee status that is neither empty nor "success" is reported as a cancelled video
        // call with the current time; the dialog-or-start choice below still runs.
        if (response != null && !TextUtils.isEmpty(response.getCalleeStatus())
                && !"success".equals(response.getCalleeStatus())) {
            CallLogBehaviorReport.reportVideoCallCancel(context, null, null, null,
                    System.currentTimeMillis(),
                    response.getCalleeStatus());
        }

        // Any notify message, even alongside a success status, shows the interception dialog
        // instead of starting the video chat.
        if (response != null && !TextUtils.isEmpty(response.getNotifyMsg())) {
            showCallInterception(context, response, contact);
        } else {
            startVideoChatActivity(context, contact);
        }

        // Only freshly fetched responses are cached, so a reused one keeps its original request
        // time and the five-second window counts from the last real fetch.
        if (needCache) {
            SharedManager.getInstance(context).saveString("last_video_chat_status",
                    JSONUtil.toJSON(response));
        }
    }

    private static void startVideoChatActivity(Context context, DbContact contact) {
        Intent intent = new Intent();
        intent.setAction(ACTION_START_VIDEO_CHAT);
        // The callee id prefers the contact's mobile id and falls back to its friend watch id, the
        // same choice as callId in requestVideoChatStatus.
        intent.putExtra(EXTRA_CALLEE_ID, !TextUtils.isEmpty(contact.getMobileId())
                ? contact.getMobileId() : contact.getFriendWatchId());
        // NEW_TASK is required because the context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logger.warning(TAG, "start VideoChat activity failure", ex);
        }
    }

    /**
     * 请求点击通话按钮前是否可以发起视频通话
     */
    public static void requestVideoChatStatus(final Context context, final DbContact contact) {
        final String callId = !TextUtils.isEmpty(contact.getMobileId())
                ? contact.getMobileId() : contact.getFriendWatchId();
        final String spResponse = SharedManager.getInstance(context)
                .getString("last_video_chat_status", "");
        final CallInterceptionBean response = JSONUtil.fromJSON(spResponse,
                CallInterceptionBean.class);
        // Example of cache reuse: an answer stored at 10,000 ms for the same id is reused by a tap
        // at 14,000 (4,000 ms later), while a tap at 15,001 fetches again; a different id or an
        // empty callId always fetches.
        boolean needRequest = true;
        // 1 小于5秒 2 是同一个id 不需要再去请求
        if (response != null && !TextUtils.isEmpty(callId)
                && System.currentTimeMillis() - response.getLastRequestTime() <= 5 * 1000
                && callId.equals(response.getCallId())) {
            needRequest = false;
        }
        if (needRequest) {
            CallInterceptionRepository.getInstance(context)
                    .fetchCallInterception(callId)
                    .subscribeOn(RxSchedulers.background())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(response1 -> {
                        // A fresh response is stamped with the id and time so the next tap can
                        // test it against the cache; a null response skips the stamping and leads
                        // straight to starting the video chat.
                        if (response1 != null) {
                            response1.setCallId(callId);
                            response1.setLastRequestTime(System.currentTimeMillis());
                        }
                        handleCallResult(context, contact, response1, true);
                    }, throwable -> {
                        Logger.error(TAG, "error throwable " + throwable);
                        ToastUtil.showMessage(context, context.getString(R.string.network_error));
                    });
        } else {
            response.setCallId(callId);
            handleCallResult(context, contact, response, false);
        }
    }
}
