/*
 * Shows the call log entries for one contact and lets the user call that contact back by audio or
 * video. The entries arrive as a serializable list under the intent extra "callLogBean". Both
 * onCreate and onNewIntent resolve the first entry to a DbContact, either from the contact store
 * or built from the entry, and give the list to a RecyclerView adapter. The adapter's button
 * clicks start an AudioCallAction or a VideoCallAction. The audio path checks airplane mode, SIM
 * state and the number, then loads the local watch account on an io thread and decides on the main
 * thread whether to dial through a broadcast and a dialer pop window. handleItemClick and the
 * dialog helpers choose between pop windows and dialogs, and most helpers keep their dialog in one
 * shared field that dismissDialog closes.
 */
package com.brirevan.i3launcher.other.contact.view;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.contactapi.contact.bean.CallLogBean;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.i3launcher.AppContext;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.CallLogBehaviorReport;
import com.brirevan.i3launcher.CallLogDetailsAdapter;
import com.brirevan.i3launcher.CallLogDetailsPresenter;
import com.brirevan.i3launcher.CallLogDetailsView;
import com.brirevan.i3launcher.CallNumbers;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.ContactBusinessUtil;
import com.brirevan.i3launcher.ContactBigDataReporter;
import com.brirevan.i3launcher.ContactCallInfo;
import com.brirevan.i3launcher.ContactManager;
import com.brirevan.i3launcher.ContactUtils;
import com.brirevan.i3launcher.CustomDialog;
import com.brirevan.i3launcher.DialogUtils;
import com.brirevan.i3launcher.DoubleIconBtnBean;
import com.brirevan.i3launcher.DoubleIconBtnWithTitleBean;
import rx.functions.Func1;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.PowerUtil;
import com.brirevan.i3launcher.R;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.SystemUtil;
import com.brirevan.i3launcher.ThreeIconBtnBean;
import com.brirevan.i3launcher.ThreeIconBtnWithTitleBean;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.VideoChatInterceptUtil;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.i3launcher.other.bigdatareport.bean.CallLogEvent;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.utils.system.NetworkUtils;

import java.util.List;
import java.util.Objects;

/**
 * 联系人详情
 */
public class CallLogDetailsActivity extends BaseActivity implements CallLogDetailsView {

    private static final String TAG = "CallLogDetailsActivity";
    /**
     * Clicks that come within this many milliseconds of the last accepted click are ignored by
     * itemClickListener.
     */
    private static final int FAST_CLICK_INTERVAL_MS = 500;
    private RecyclerView recyclerView;
    public ContactManager contactManager;
    /**
     * Contact targeted by every call action on this screen; bindCallLogList sets it, and it stays
     * null while no non-empty list has been bound.
     */
    public DbContact dbContact;
    /**
     * handleItemClick anchors its pop windows to this view when it is non-null, else to
     * defaultAnchorView.
     */
    private View anchorView;
    private View defaultAnchorView;
    private CallLogDetailsAdapter adapter;
    /**
     * Entries for one contact as received in the intent; only the first entry decides which
     * contact is called.
     */
    public List<CallLogBean> callLogList;
    /**
     * Stored contact whose server id matches the first entry, or null when the store has none.
     */
    public ContactBean contactBean;
    /**
     * Time of the last click that passed the debounce; ignored clicks do not move it.
     */
    private long lastClickTime = 0L;
    /**
     * Gates the big-data call report in dialContact; it starts as false.
     */
    private boolean isReportEnabled = false;
    /**
     * Dialog most recently stored by the dialog helpers; dismissDialog closes it, but the untitled
     * confirm dialog is kept in a local variable and never lands here.
     */
    private CustomDialog dialog;

    /**
     * The base activity receives a CallLogDetailsPresenter bound to this view through
     * newPresenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initView finds the RecyclerView, initData loads the list and resolves the
        // contact, and setupRecyclerView needs both the view and callLogList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log_details);
        initView();
        initData();
        setupRecyclerView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // The extra is cast without a check, so the sender must put a List of CallLogBean under
        // "callLogBean".
        callLogList = (List<CallLogBean>) intent.getSerializableExtra("callLogBean");
        Logger.debug(TAG, "onNewIntent() detailsList = " + callLogList);
        bindCallLogList(callLogList);
        adapter.setData(callLogList);
    }

    public CallLogDetailsPresenter newPresenter() {
        return new CallLogDetailsPresenter(this);
    }

    @Override
    public void initView() {
        // The id tv_call_log_details names the RecyclerView in this layout despite its prefix.
        recyclerView = (RecyclerView) findViewById(R.id.tv_call_log_details);
    }

    @Override
    public void initData() {
        // contactManager must be set before bindCallLogList, which uses it to look up the contact.
        contactManager = ContactManager.getInstance(this);
        callLogList = (List<CallLogBean>) getIntent().getSerializableExtra("callLogBean");
        bindCallLogList(callLogList);

    }

    /**
     * Only the first entry is read. When the store has no contact with its server id, a DbContact
     * is built from the entry's mobile number, contact type, role and head image, so a call can
     * still be placed to a number without a stored contact.
     */
    private void bindCallLogList(List<CallLogBean> detailsList) {
        if (CollectionUtils2.isEmpty(detailsList)) {
            Logger.debug(TAG, "detailsList is empty ");
            return;
        }
        Logger.debug(TAG, "initData Details callLog：  " + detailsList);
        CallLogBean callLogBean = detailsList.get(0);
        contactBean = contactManager.getContactByServerId(callLogBean.getContactServerId());
        String photoPath = callLogBean.getHeadImage();
        if (contactBean == null) {
            DbContact dbContact = new DbContact();
            dbContact.setMobileNumber(callLogBean.getMobileNumber());
            dbContact.setContactType(callLogBean.getContactType());
            dbContact.setRole(callLogBean.getRole());
            dbContact.setPhotoPath(photoPath);
            this.dbContact = dbContact;
        } else {
            // 联系人名字与通话记录不一致时提示加载错误并关闭页面
            if (!Objects.equals(contactBean.getName(), callLogBean.getName())) {
                Logger.info(TAG, "call log load error, contactName = " + contactBean.getName() + " bean name = " + callLogBean.getName());
                ToastUtil.showLongToast(this, getString(R.string.call_log_load_error));
                // finish() only schedules closing and does not return, so dbContact is still
                // converted from the stored contact below.
                finish();
            }
            dbContact = ContactUtils.toDbContact(contactBean);
        }
    }

    /**
     * The adapter is told whether the current mode config supports video chat. The click listener
     * is attached after the adapter is set.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CallLogDetailsAdapter(this, callLogList, ModeManager.getInstance().getCurrentConfig().supportVideoChat());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemDetailsClickListener(itemClickListener);
    }

    /**
     * Left-button listener for the pop windows shown by handleItemClick; it hides both the call
     * confirm and the countdown pop window, whichever is showing.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.info(TAG, "LeftClick clickDialog.dismiss()..");
            PopWindowManager.getInstance(AppContext.getApplication()).hideContactCallConfirm();
            PopWindowManager.getInstance(AppContext.getApplication()).hideContactCountDown();
        }
    };

    /**
     * Routes adapter button clicks to a call action for dbContact and reports a callback event,
     * with type "1" for the audio button and "2" for the video button.
     */
    private CallLogDetailsAdapter.OnItemDetailsClickListener itemClickListener =
            new CallLogDetailsAdapter.OnItemDetailsClickListener() {
                @Override
                public void onItemDetailsClick(View view, int position) {
                    // Example: the last accepted click was at 10,000 ms. A click at 10,400 ms is
                    // within 500 ms and is dropped, and one at 10,501 ms passes and becomes the
                    // new lastClickTime.
                    if ((System.currentTimeMillis() - lastClickTime) <= FAST_CLICK_INTERVAL_MS) {
                        Logger.debug(TAG, "fast click");
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    if (view.getId() == R.id.tv_call_up) {
                        Logger.debug(TAG, "tv_call_up 跳转成功: " + position + dbContact);
                        // The position is only logged; every row calls the same dbContact.
                        new AudioCallAction(dbContact).startAudioCall();
                        CallLogBehaviorReport.reportCallReturn(AppContext.getApplication(),
                                new CallLogEvent(WatchUtil.getWatchId(), "1"));
                    }
                    if (view.getId() == R.id.tv_video_up) {
                        Logger.debug(TAG, "tv_video_up 跳转成功: " + position + "   , dbContact  ："+dbContact);
                        new VideoCallAction(dbContact).startVideoCall();
                        CallLogBehaviorReport.reportCallReturn(AppContext.getApplication(),
                                new CallLogEvent(WatchUtil.getWatchId(), "2"));
                    }

                }
            };

    /**
     * Closes the stored dialog first, even when the contact is null. It then broadcasts the
     * prepare-call action with the friend watch id, shows the focusable dialer pop window for the
     * contact and optionally reports the call. Reached from AudioCallAction after the account
     * check, and also when that check fails.
     */
    private void dialContact(DbContact contact) {
        dismissDialog();
        if (contact == null) {
            return;
        }
        Logger.info(TAG, "通过按钮触发打电话..");
        Intent prepareCallIntent = new Intent();
        prepareCallIntent.setAction("com.brirevan.prepare.call");
        prepareCallIntent.putExtra("extra_friend_id", contact.getFriendWatchId());
        AppContext.getApplication().sendBroadcast(prepareCallIntent);

        PopWindowManager.getInstance(AppContext.getApplication()).showContactDialerFocusable(contact, true);
        Logger.info(TAG, "RightClick clickDialog.dismiss()..");
        if (isReportEnabled) {
            ContactCallInfo callInfo = new ContactCallInfo();
            callInfo.contactName = contact.getSalutation();
            callInfo.contactNumber = contact.getIntegralMobileNumber();
            // A null contact type is reported as an empty string rather than the text "null".
            callInfo.contactType = contact.getContactType() == null ?
                    "" : String.valueOf(contact.getContactType());
            // The start time is the moment the dialer pop window is requested, in milliseconds
            // since the epoch.
            callInfo.callStartTime = String.valueOf(System.currentTimeMillis());

            ContactBigDataReporter.reportCallLog(AppContext.getApplication(), callInfo);
        }
        PowerUtil.cancelSleep();
    }

    /**
     * A null contact does nothing. When video chat is unsupported or the countdown page is
     * requested, the flow is audio only: it needs a ready SIM and then shows the countdown or the
     * call confirm pop window. Otherwise one of three dialogs is chosen. The two listeners are
     * passed through to whichever pop window or dialog is shown.
     */
    public void handleItemClick(final DbContact contact, final boolean isClickDetailBtn,
                                boolean isCountDownPage, View.OnClickListener cancelContactConfirmListener,
                                View.OnClickListener callContactListener) {
        if (contact != null) {
            int simState = SimCardUtil.getSimState2(CallLogDetailsActivity.this);
            boolean isSupportVideoChat = ContactBusinessUtil
                    .supportsVideoChat(this, contact,
                            ModeManager.getInstance().getCurrentConfig().supportVideoChat());
            Logger.debug(TAG, "itemClick simState = " + simState + "---isSupportVideoChat = " + isSupportVideoChat
                    + "isSupportVideoChat" + isSupportVideoChat);
            // 音频呼叫前检查sim卡状态
            if ((!isSupportVideoChat || isCountDownPage) && simState != TelephonyManager.SIM_STATE_READY) {
                // Airplane mode is reported ahead of the SIM tip, since it also leaves the SIM not
                // ready.
                if (NetworkUtils.isAirplaneModeOn(CallLogDetailsActivity.this)) {
                    ToastUtil.showToast(this, getString(R.string.string_pls_close_airplane_mode));
                } else {
                    SystemUtil.showSimLockTip(this, simState);
                }
                return;
            }
            View anchorView = defaultAnchorView;
            if (this.anchorView != null) {
                anchorView = this.anchorView;
            }
            if (!isSupportVideoChat || isCountDownPage) {
                // The left button hides the pop windows through cancelClickListener, while the
                // right button runs the caller's callContactListener.
                PopWindowManager.getInstance(AppContext.getApplication()).setCallConfirmLeftListener(cancelClickListener);
                PopWindowManager.getInstance(AppContext.getApplication()).setCallConfirmRightListener(callContactListener);
                //判断是否是倒计时界面
                if (isCountDownPage) {
                    PopWindowManager.getInstance(AppContext.getApplication()).showContactCountDown(contact, anchorView);
                    return;
                } else {
                    PopWindowManager.getInstance(AppContext.getApplication()).showContactCallConfirm(contact, anchorView, false);
                }
                return;
            }
            // 支持视频通话时按条件选择对话框
            if (isClickDetailBtn &&
                    TextUtils.isEmpty(contact.getMobileNumber())) {
                showConfirmDialog(contact.getSalutation(), cancelContactConfirmListener);
            } else if (!isClickDetailBtn && !TextUtils.isEmpty(contact.getSalutation())) {
                showNamedVideoChatDialog(this, contact.getSalutation(), cancelContactConfirmListener, callContactListener);
            } else {
                Logger.debug(TAG, "isRealClick = "
                        + (isClickDetailBtn || TextUtils.isEmpty(contact.getSalutation())));
                showVideoChatDialog(this, cancelContactConfirmListener,
                        callContactListener);
            }
        }
    }


    /**
     * 开始视频通话的对话框
     *
     * @param context
     */
    private void showVideoChatDialog(final Context context, final View.OnClickListener cancelContactConfirmListener,
                                     final View.OnClickListener callContactListener) {
        // Three-button dialog without a title. The left button, labelled with the video chat
        // string, runs cancelContactConfirmListener; the right, labelled dial, runs
        // callContactListener; the bottom only dismisses. Each button runs its listener before
        // dismissing, and the dialog is stored in the shared field.
        dialog = DialogUtils.createDialog(
                context,
                new ThreeIconBtnBean(context, false,
                        CallNumbers.DialogColors.leftColors, 12, R.string.video_chat,
                        CallNumbers.DialogColors.rightColors, 3, R.string.dial, R.string.cancel, new ThreeIconBtnBean.ThreeIconNoTitleListener() {
                    @Override
                    public void onLeftClick(Dialog dialog, View view) {
                        Logger.debug(TAG, "左键 点击--");
                        cancelContactConfirmListener.onClick(view);
                        DialogUtils.dismissDialog(dialog);
                    }

                    @Override
                    public void onRightClick(Dialog dialog, View view) {
                        Logger.debug(TAG, "右键 点击--");
                        callContactListener.onClick(view);
                        DialogUtils.dismissDialog(dialog);
                    }

                    @Override
                    public void onBottomClick(Dialog dialog, View view) {
                        Logger.debug(TAG, "底部按钮 点击--");
                        if (!isFinishing()) {
                            DialogUtils.dismissDialog(dialog);
                        }
                        Logger.debug(TAG, " cancelContactConfirmListener dismissDialog --  :" + !isFinishing());
                    }
                })
        );
        // Made non-cancelable, so one of its buttons is expected to close it.
        dialog.setCancelable(false);
        Logger.debug(TAG, "cancelContactConfirmListener showDialog --  :" + !isFinishing());
        if (!isFinishing()) {
            DialogUtils.showDialog(dialog);
        }
    }

    /**
     * Fills the yes-or-not video chat template with the salutation, drawing the whole text white
     * and the salutation green.
     */
    private SpannableStringBuilder buildVideoChatPrompt(String salutation) {
        String template = getString(R.string.yes_or_not_video_chat);
        return buildHighlightedText(
                AppContext.getApplication(), template, salutation,
                R.color.color_white, R.color.color_green_55dd7b);
    }

    /**
     * Formats the template with the text, then colors everything with normalColor and the first
     * occurrence of highlightedText with highlightColor. Example: template "Chat with %s?" and
     * "Mom" give "Chat with Mom?", startIndex 10, highlight span 10 to 13. The formatted string
     * must contain the text, otherwise indexOf returns -1 and setSpan throws. If the template
     * already contains the same word earlier, that earlier word is the one highlighted.
     */
    private SpannableStringBuilder buildHighlightedText(Context context, String template,
                                                        String highlightedText, int normalColor, int highlightColor) {
        String string = String.format(template, highlightedText);
        int startIndex = string.indexOf(highlightedText);
        Logger.debug(TAG, "string:" + string + ";index:" + startIndex);
        SpannableStringBuilder span = new SpannableStringBuilder(string);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(normalColor)),
                0, string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The highlight span is added after the base span over the same range, so it overrides the
        // white for the salutation only.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColor)),
                startIndex, startIndex + highlightedText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * 通话确认提示
     *
     * @param salutation
     * @param callContactListener
     */
    private void showConfirmDialog(String salutation, final View.OnClickListener callContactListener) {
        // An empty salutation gives an untitled cancel/sure dialog held only in a local variable.
        // Otherwise a dialog titled with the highlighted video chat prompt is stored in the shared
        // field. In both, the right button dismisses before running the listener, and the left
        // only dismisses.
        if (TextUtils.isEmpty(salutation)) {
            DoubleIconBtnBean bean = new DoubleIconBtnBean(
                    AppContext.getApplication(), false,
                    CallNumbers.DialogColors.leftColors, 0, R.string.cancel,
                    CallNumbers.DialogColors.rightColors, 1, R.string.sure, true, new DoubleIconBtnBean.DoubleIconBtnListener() {
                @Override
                public void onLeftClick(Dialog dialog, View view) {
                    Logger.debug(TAG, "左键点击了-->");
                    DialogUtils.dismissDialog(dialog);
                }

                @Override
                public void onRightClick(Dialog dialog, View view) {
                    Logger.debug(TAG, "右键点击了-->");
                    DialogUtils.dismissDialog(dialog);
                    callContactListener.onClick(view);
                }

                @Override
                public void onBottomClick(Dialog dialog, View view) {
                }
            });
            // This local shadows the field, so dismissDialog cannot close this dialog.
            CustomDialog dialog = DialogUtils.createDialog(
                    AppContext.getApplication(), bean);
            dialog.setWindowBackground(new ColorDrawable(getColor(R.color.color_black)));
            DialogUtils.showDialog(dialog);
        } else {
            DoubleIconBtnWithTitleBean bean = new DoubleIconBtnWithTitleBean(
                    AppContext.getApplication(), false,
                    buildVideoChatPrompt(salutation),
                    CallNumbers.DialogColors.leftColors, 0, R.string.cancel,
                    CallNumbers.DialogColors.rightColors, 1, R.string.sure, new DoubleIconBtnWithTitleBean.DoubleIconListener() {
                @Override
                public void onLeftClick(Dialog dialog, View view) {
                    Logger.debug(TAG, "左键点击了-->");
                    DialogUtils.dismissDialog(dialog);
                }

                @Override
                public void onRightClick(Dialog dialog, View view) {
                    Logger.debug(TAG, "右键点击了-->");
                    DialogUtils.dismissDialog(dialog);
                    callContactListener.onClick(view);
                }

                @Override
                public void onBottomClick(Dialog dialog, View view) {

                }
            });
            dialog = DialogUtils.createDialog(AppContext.getApplication(), bean);
            dialog.setWindowBackground(new ColorDrawable(getResources().getColor(R.color.color_black)));
            DialogUtils.showDialog(dialog);

        }
    }

    /**
     * 带称呼标题的视频通话对话框
     *
     * @param context
     */
    private void showNamedVideoChatDialog(final Context context, String salutation,
                                          final View.OnClickListener cancelContactConfirmListener,
                                          final View.OnClickListener callContactListener) {
        // Like showVideoChatDialog but titled with the salutation, with the same left, right and
        // bottom button roles. Unlike showVideoChatDialog, it is shown without checking
        // isFinishing.
        dialog = DialogUtils.createDialog(
                context,
                new ThreeIconBtnWithTitleBean(context, false,
                        salutation,
                        CallNumbers.DialogColors.leftColors, 12, R.string.video_chat,
                        CallNumbers.DialogColors.rightColors, 3, R.string.dial, R.string.cancel, new ThreeIconBtnWithTitleBean.ThreeIconTitleListener() {
                    @Override
                    public void onLeftClick(Dialog dialog, View view) {
                        Logger.debug(TAG, "左键 点击--");
                        cancelContactConfirmListener.onClick(view);
                        DialogUtils.dismissDialog(dialog);
                    }

                    @Override
                    public void onRightClick(Dialog dialog, View view) {
                        Logger.debug(TAG, "右键 点击--");
                        callContactListener.onClick(view);
                        DialogUtils.dismissDialog(dialog);

                    }

                    @Override
                    public void onBottomClick(Dialog dialog, View view) {
                        Logger.debug(TAG, "底部按钮 点击--");
                        DialogUtils.dismissDialog(dialog);
                    }
                })
        );
        dialog.setCancelable(false);
        DialogUtils.showDialog(dialog);
    }

    /**
     * Closes the dialog held in the shared field; dialContact calls it before dialing.
     */
    public void dismissDialog() {
        DialogUtils.dismissDialog(dialog);
    }


    /**
     * Checks run in order and the first match wins. Contact sync disabled for a friend with a
     * watch id shows the disabled-by-parents toast. viewSupportContext equal to 2 shows the
     * firmware toast. An I13 friend of contact type 3 or 5 on one of four listed firmware versions
     * also shows the firmware toast. Only when none match is the video chat status requested. The
     * contact must be non-null, because its getters are called at once.
     */
    public class VideoCallAction {
        private DbContact contact;

        VideoCallAction(DbContact contact) {
            this.contact = contact;
        }

        public void startVideoCall() {
            String firmware = contact.getFriendFirmware();
            if (!ContactBusinessUtil.isContactSyncEnabled()&&!TextUtils.isEmpty(contact.getFriendWatchId())) {
                ToastUtil.showToast(AppContext.getApplication(),
                        AppContext.getApplication().getString(R.string.function_disabled_by_parents));
            } else if (contact.getViewSupportContext() != null && contact.getViewSupportContext() == 2) {
                ToastUtil.showToast(AppContext.getApplication(),
                        AppContext.getApplication().getString(R.string.friend_firmware_not_support_video_chat));
            } else if ("I13".equals(contact.getFriendModel())
                    && (3 == contact.getContactType()
                    || 5 == contact.getContactType())
                    && (ContactBusinessUtil.VERSION_1_0_0.equals(firmware)
                    || ContactBusinessUtil.VERSION_1_0_1.equals(firmware)
                    || ContactBusinessUtil.VERSION_1_1_5.equals(firmware)
                    || ContactBusinessUtil.VERSION_1_1_6.equals(firmware))) {
                // 部分I13固件不支持视频通话
                ToastUtil.showToast(AppContext.getApplication(),
                        AppContext.getApplication().getString(R.string.friend_firmware_not_support_video_chat));
            } else {
                VideoChatInterceptUtil.requestVideoChatStatus(CallLogDetailsActivity.this, contact);
            }

        }
    }

    public class AudioCallAction {
        private DbContact contact;

        public AudioCallAction(DbContact contact) {
            this.contact = contact;
        }

        /**
         * Gates run in order, each ending the call with a toast or tip: a null application,
         * airplane mode on, a SIM not ready, or no full mobile number. Only then is the local
         * watch account loaded asynchronously to decide whether to dial.
         */
        public void startAudioCall() {
            Application application = AppContext.getApplication();
            if (application == null) {
                return;
            }

            if (NetworkUtils.isAirplaneModeOn(application)) {
                ToastUtil.showToast(application, getString(R.string.string_pls_close_airplane_mode));
                return;
            }

            int simState = SimCardUtil.getSimState2(application);
            if (simState != TelephonyManager.SIM_STATE_READY) {
                SystemUtil.showSimLockTip(application, simState);
                return;
            }

            if (contact == null || TextUtils.isEmpty(contact.getIntegralMobileNumber())) {
                ToastUtil.showToast(application, getString(R.string.string_no_call_number));
                return;
            }

            // The value 0 only triggers the chain. The account lookup runs on the io scheduler,
            // and the result is handled on the main thread, where pop windows and dialContact are
            // touched.
            Observable.just(0).map(new Func1() {
                @Override
                public Object call(Object t) {
                    return queryWatchAccount((Integer) t);
                }

                public DbWatchAccount queryWatchAccount(Integer integer) {
                    return SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
                }
            }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    handleWatchAccount((DbWatchAccount) o);
                }

                public void handleWatchAccount(DbWatchAccount watchAccount) {
                    // && binds tighter than ||, so dialing happens when the account is null, when
                    // it has a non-empty new mobile number, or when the contact type is not 3.
                    // Example: an account with an empty new number and a contact of type 3 only
                    // hides the confirm and countdown pop windows, without dialing.
                    if (watchAccount == null || watchAccount != null &&
                            (!TextUtils.isEmpty(watchAccount.getMobileNumberNew()))
                            || 3 != contact.getContactType()) {
                        dialContact(contact);
                    } else {
                        PopWindowManager.getInstance(AppContext.getApplication()).hideContactCallConfirm();
                        PopWindowManager.getInstance(AppContext.getApplication()).hideContactCountDown();
                    }
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    handleError((Throwable) o);
                }

                // A failed lookup is handled like a null account, so the call still goes through
                // dialContact.
                public void handleError(Throwable e) {
                    // 查询出错时继续拨号
                    dialContact(contact);

                }
            });
        }
    }

}
