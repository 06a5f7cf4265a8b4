/*
 * Shows one SIM PIN/PUK prompt, chosen by the show_type extra, and handles the user's answer.
 * onCreate loads the intent extras, stored ids and the contact name into fields, then showByType
 * redraws the shared views (title, content, explanation, success icon, remember checkbox, two
 * buttons) for that screen. onNewIntent reloads and redraws on the same instance. Button handlers
 * send the result through the presenter's uploadSimLockState, open InputUnlockCodeActivity with a
 * verify type, or post SimStateFinishEvent, which makes SimCardStateActivity finish. A power-key
 * broadcast finishes the page, and FeatureSwitch stays enabled from onCreate to onDestroy.
 */
package com.brirevan.i3launcher.module.home.view.activity.simState;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SimCardLockVerifyPresenter;
import com.brirevan.i3launcher.SimCardLockView;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.SimPinSwitchHelper;
import com.brirevan.i3launcher.SimStateFinishEvent;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.initservice.serve.impl.SimServiceImpl;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * Sim卡PIN校验
 *
 */
public class SimCardLockVerifyActivity extends BaseActivity implements SimCardLockView {

    private static final String TAG = "SimCardLockVerifyActivity";
    /**
     * Action unlockReceiver listens for; the receiver is registered in onCreate and removed in
     * onDestroy, so any such broadcast while the page lives finishes it.
     */
    private static final String POWER_KEY_ACTION = "com.brirevan.i3launcher.module.powerkey.event.broadcast";
    // 页面显示类型（见showByType）
    private int showType;
    // 提示输入次数
    private int remainCount;
    /**
     * Contact name supplied by the presenter; when it is empty the PIN verify and change prompts
     * use the variant strings that take no name.
     */
    private String protectedName;
    /**
     * Read from LauncherPrefs rather than the intent, and passed with every uploadSimLockState
     * call together with phoneNumber.
     */
    private String mobileId;
    private String phoneNumber;
    /**
     * Any value above 0 switches the PIN prompt to its close wording and changes the codes it
     * uses: verify type 6 instead of 5, upload code 8 instead of 1.
     */
    private int netLockSync;//云端锁状态
    /**
     * Forwarded as is to uploadSimLockState; it is null when the intent carries no pin_code extra.
     */
    private String pinCode;
    /**
     * Defaults to 1 when the extra is absent and is passed through to every upload.
     */
    private int rememberPin;
    /**
     * In showPinError the values 7 and 8 pick special variants; in showSystemError 2 picks the
     * verify texts; gotoInputUnlockCode can forward it as the verify type.
     */
    private int errorType;
    /**
     * Chooses the open or close wording in showLockToggleResult and the upload code 2 or 4 in
     * onConfirmClick.
     */
    private boolean lockEnabled;
    /**
     * When true, gotoInputUnlockCode asks for verify type 2 whatever errorType holds.
     */
    private boolean isChangePin;
    /**
     * Remember checkbox state, starting checked and sent to uploads as 1 or 0; both toggle
     * handlers flip this one field, so the lock result and change success screens share it.
     */
    private boolean selectChecked = true;

    private ImageView selectIcon;
    private ImageView successIcon;

    private TextView titleView;
    private TextView contentView;
    private TextView explainView;

    private LinearLayout selectLayout;
    private LinearLayout noOpenLockLayout;

    private LongHollowButton confirmButton;
    /**
     * Not bound in initView; each screen that shows the secondary button looks it up with
     * findViewById first.
     */
    private LongHollowButton noOpenButton;

    // 电源键按下时关闭页面
    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Every presenter call in this class casts presenter to SimCardLockVerifyPresenter, so
     * newPresenter and any override must return that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public SimCardLockVerifyPresenter newPresenter() {
        return new SimCardLockVerifyPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card_lock_verify);
        // Must run before initView, because initView ends in showByType, which reads the fields
        // loaded here.
        initData();
        initView();
        registerUnlockReceiver();
        // Turned on again each time the window gains focus and turned off in onDestroy.
        FeatureSwitch.getInstance().setEnabled(true);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        explainView = (TextView) findViewById(R.id.tv_content_explain);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select);
        noOpenLockLayout = (LinearLayout) findViewById(R.id.ll_no_open_lock);
        successIcon = (ImageView) findViewById(R.id.iv_success_icon);
        selectIcon = (ImageView) findViewById(R.id.iv_select_syn);
        confirmButton = (LongHollowButton) findViewById(R.id.btn_i_know);
        showByType();
    }

    /**
     * The running instance is reused: fields are reloaded and the screen redrawn, but margins and
     * listeners set by the earlier screen stay unless the new screen sets them again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntentData(intent);
        showByType();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        loadIntentData(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-enables the switch on each focus gain; onDestroy is the only place here that disables
        // it.
        if (hasFocus) {
            FeatureSwitch.getInstance().setEnabled(true);
        }
    }

    /**
     * 获取Intent传递的数据
     *
     * @param intent -
     */
    private void loadIntentData(Intent intent) {
        // Missing extras default to 0 or false, so a bare intent shows the PIN verify screen;
        // rememberPin alone defaults to 1. The contact name comes from the presenter, which must
        // already be set when this runs.
        showType = intent.getIntExtra("show_type", 0);
        errorType = intent.getIntExtra("error_type", 0);
        netLockSync = intent.getIntExtra("net_lock_sync", 0);
        mobileId = LauncherPrefs.getSimImMobileId(this);
        phoneNumber = LauncherPrefs.getSimImNumber(this);
        pinCode = intent.getStringExtra("pin_code");
        remainCount = intent.getIntExtra("remain_count", 0);
        lockEnabled = intent.getBooleanExtra("lock_enabled", false);
        isChangePin = intent.getBooleanExtra("is_change_pin", false);
        rememberPin = intent.getIntExtra("remember_pin", 1);
        protectedName = ((SimCardLockVerifyPresenter) presenter).queryContactName(this);
        Logger.debug(TAG, "mobileId : " + mobileId + " , phoneNumber : " + phoneNumber + ", PIN_CODE :" +
                (TextUtils.isEmpty(pinCode) ? pinCode : "****") + ",simLockStateSync :" + netLockSync
                + ",show_type \uff1a " + showType + ",errorType : " + errorType
                + ",remainCount \uff1a " + remainCount);
    }

    /**
     * 不同情形下显示不同的提示
     */
    private void showByType() {
        // Values outside 0 to 8 match no case, so the views keep what the layout or the previous
        // screen left.
        switch (showType) {
            case 0:
                showPinVerify();
                break;
            case 1:
                showChangePin();
                break;
            case 2:
                showPinFind();
                break;
            case 3:
                showPukInput();
                break;
            case 4:
                showPukError();
                break;
            case 5:
                showLockToggleResult();
                break;
            case 6:
                showChangeSuccess();
                break;
            case 7:
                showUnlockSuccess();
                break;
            case 8:
                showSystemError();
                break;
        }
    }

    /**
     * 开启/关闭SIM card lock结果提示
     */
    private void showLockToggleResult() {
        titleView.setVisibility(View.GONE);
        contentView.setText(lockEnabled ? R.string.string_sim_lock_open : R.string.string_sim_lock_close);
        contentView.setGravity(Gravity.CENTER);
        explainView.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        // The remember checkbox is offered only when the lock was turned on.
        selectLayout.setVisibility(lockEnabled ? View.VISIBLE : View.GONE);
        selectLayout.setOnClickListener(this::onSelectIconClick);
        confirmButton.getTv().setText(R.string.i_know);
        // When the lock was turned off the content and button are pulled closer (5dp and 28dp top
        // margins); these margins stay on the views if onNewIntent later shows another screen.
        if (!lockEnabled) {
            MarginLayoutParams contentLayoutParams = (MarginLayoutParams) contentView.getLayoutParams();
            contentLayoutParams.topMargin = DensityUtils.dpToPx(SimCardLockVerifyActivity.this, 5);
            contentView.setLayoutParams(contentLayoutParams);
            MarginLayoutParams params = (MarginLayoutParams) confirmButton.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(SimCardLockVerifyActivity.this, 28);
            confirmButton.setLayoutParams(params);
        }
        confirmButton.setOnClickListener(this::onConfirmClick);
        noOpenLockLayout.setVisibility(View.GONE);
        // Sent each time this screen is drawn, as are the PIN verify, change PIN, change success
        // and unlock success screens.
        sendBroadcast(new Intent("com.brirevan.i3launcher_sim_change_verity_failure_callback"));
    }

    /**
     * 记住PIN码选择
     *
     * @param view -
     */
    private void onSelectIconClick(final View view) {
        // Swaps the checkbox icon and flips selectChecked; onSelectIconClickAgain does the same
        // for the change success screen.
        if (selectChecked) {
            selectIcon.setImageResource(R.drawable.sim_no_select_icon);
            selectChecked = false;
        } else {
            selectIcon.setImageResource(R.drawable.sim_select_icon);
            selectChecked = true;
        }
    }

    /**
     * 同步结果到云端，退出
     *
     * @param view -
     */
    private void onConfirmClick(final View view) {
        ((SimCardLockVerifyPresenter) presenter).uploadSimLockState(phoneNumber, mobileId, pinCode,
                selectChecked ? 1 : 0, rememberPin, lockEnabled ? 2 : 4);
        // The upload above sends the checkbox as 1 or 0 and code 2 when the lock was enabled or 4
        // when disabled; this event then finishes SimCardStateActivity, which subscribes to it.
        EventBus.getDefault().post(new SimStateFinishEvent());
        finish();
    }

    /**
     * 开启SIM pin码
     */
    private void showPinVerify() {
        titleView.setText(R.string.string_sim_verity_pin);
        titleView.setVisibility(View.VISIBLE);
        // With a contact name, string_sim_open_protect gets the name and an open/close word;
        // without one, string_sim_open_protect1 gets only the word. For example netLockSync 1 with
        // a name fills in the name and the close text.
        String message = TextUtils.isEmpty(protectedName) ? String.format(getString(R.string.string_sim_open_protect1),
                netLockSync > 0 ? getString(R.string.string_close) : getString(R.string.open)) :
                String.format(getString(R.string.string_sim_open_protect), protectedName,
                        netLockSync > 0 ? getString(R.string.string_close) : getString(R.string.open));
        contentView.setText(message);
        contentView.setGravity(Gravity.START);
        explainView.setText(R.string.string_sim_pin_tip);
        explainView.setOnClickListener(this::onPinTipClick);
        successIcon.setVisibility(View.GONE);
        confirmButton.getTv().setText(R.string.string_sim_open_now);
        confirmButton.setOnClickListener(this::onOpenNowClick);
        noOpenLockLayout.setVisibility(View.VISIBLE);
        // Looked up here because initView leaves the secondary button unbound.
        noOpenButton = (LongHollowButton) findViewById(R.id.btn_no_open);
        // Same netLockSync test as the message, so the button reads "no close" whenever the prompt
        // speaks of closing.
        noOpenButton.getTv().setText(netLockSync > 0 ? R.string.string_sim_no_close : R.string.string_sim_no_open);
        noOpenButton.setOnClickListener(this::onNoOpenClick);
        selectLayout.setVisibility(View.GONE);
        sendBroadcast(new Intent("com.brirevan.i3launcher_sim_change_verity_failure_callback"));
    }

    /**
     * 查看如何开启SIM PIN码锁
     *
     * @param view -
     */
    private void onPinTipClick(final View view) {
        ((SimCardLockVerifyPresenter) presenter).openExplainPage(0);
    }

    /**
     * 立即开启
     *
     * @param view -
     */
    private void onOpenNowClick(final View view) {
        // The verifying flag below is set after gotoVerifyOrWarn returns in every case;
        // onNoOpenClick is where it is cleared.
        gotoVerifyOrWarn();
        // 正在校验
        SimPinSwitchHelper.setVerifying(this, true);
    }

    /**
     * 不开启（关闭）
     *
     * @param view -
     */
    private void onNoOpenClick(final View view) {
        ((SimCardLockVerifyPresenter) presenter).uploadSimLockState(phoneNumber, mobileId, pinCode,
                selectChecked ? 1 : 0, rememberPin, netLockSync > 0 ? 8 : 1);
        // Runs after the upload, which sends the checkbox value and code 8 when netLockSync is
        // above 0, or 1 otherwise; then the flag set by onOpenNowClick is cleared.
        SimPinSwitchHelper.setVerifying(this, false);
        finish();
    }

    /**
     * 修改PIN码
     */
    private void showChangePin() {
        titleView.setText(R.string.string_sim_change_pin);
        titleView.setVisibility(View.VISIBLE);
        // Same name test as showPinVerify: string_sim_change_pin_tip takes the name,
        // string_sim_change_pin_tip1 is used as is.
        String message = TextUtils.isEmpty(protectedName) ? getString(R.string.string_sim_change_pin_tip1) :
                String.format(getString(R.string.string_sim_change_pin_tip), protectedName);
        contentView.setGravity(Gravity.START);
        contentView.setText(message);
        explainView.setVisibility(View.VISIBLE);
        explainView.setText(R.string.string_sim_pin_tip);
        explainView.setOnClickListener(this::onChangePinTipClick);
        confirmButton.getTv().setText(R.string.string_sim_open_now);
        // Goes through gotoVerifyOrWarn, which asks for verify type 2 because showType is 1 on
        // this screen.
        confirmButton.setOnClickListener(this::onChangePinConfirmClick);
        successIcon.setVisibility(View.GONE);
        noOpenLockLayout.setVisibility(View.VISIBLE);
        noOpenButton = (LongHollowButton) findViewById(R.id.btn_no_open);
        noOpenButton.getTv().setText(R.string.string_sim_no_change);
        noOpenButton.setOnClickListener(this::onChangePinNoClick);
        selectLayout.setVisibility(View.GONE);
        sendBroadcast(new Intent("com.brirevan.i3launcher_sim_change_verity_failure_callback"));
    }

    /**
     * 查看如何开启SIM PIN码锁
     *
     * @param view -
     */
    private void onChangePinTipClick(final View view) {
        ((SimCardLockVerifyPresenter) presenter).openExplainPage(0);
    }

    /**
     * 马上修改
     *
     * @param view -
     */
    private void onChangePinConfirmClick(final View view) {
        // Unlike onOpenNowClick, this does not set the verifying flag.
        gotoVerifyOrWarn();
    }

    /**
     * 不修改
     *
     * @param view -
     */
    private void onChangePinNoClick(final View view) {
        ((SimCardLockVerifyPresenter) presenter).uploadSimLockState(phoneNumber, mobileId, pinCode,
                0, rememberPin, 9);
        // The upload above always sends 0 for the checkbox and code 9, whatever selectChecked
        // holds.
        finish();
    }

    /**
     * 忘记PIN码提示
     */
    private void showPinFind() {
        // showPinError sets title, content and buttons for the current errorType first; the lines
        // after override visibility, gravity and the explanation, so this call must come first.
        showPinError();
        titleView.setVisibility(View.VISIBLE);
        contentView.setGravity(Gravity.START);
        explainView.setText(R.string.string_sim_pin_find);
        explainView.setOnClickListener(this::onPinFindClick);
        explainView.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
        // Finishes SimCardStateActivity through its subscriber while this page stays open.
        EventBus.getDefault().post(new SimStateFinishEvent());
    }

    /**
     * 查看应该如何找回PIN码
     *
     * @param view -
     */
    private void onPinFindClick(final View view) {
        ((SimCardLockVerifyPresenter) presenter).openExplainPage(2);
    }

    /**
     * 首次PUK输入
     */
    private void showPukInput() {
        titleView.setText(R.string.string_sim_puk_input_tip);
        titleView.setVisibility(View.VISIBLE);
        contentView.setText(R.string.string_sim_puk_tip_content);
        explainView.setVisibility(View.GONE);
        confirmButton.getTv().setText(R.string.string_sim_input_now);
        // The screen opened from SimCardStateActivity's PUK input button; the click leads to PUK
        // entry.
        confirmButton.setOnClickListener(this::onPukInputClick);
        noOpenLockLayout.setVisibility(View.GONE);
        successIcon.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
    }

    /**
     * 立即输入puk码
     *
     * @param view -
     */
    private void onPukInputClick(final View view) {
        Intent intent = InputUnlockCodeActivity.createIntent(this);
        // Verify type 1, the same value the retry in onPukInputAgainClick uses; this page finishes
        // once the input page is started.
        intent.putExtra("verify_type_key", 1);
        startActivity(intent);
        finish();
    }

    /**
     * 输入PUK码错误，再次输入puk码
     */
    private void showPukError() {
        titleView.setText(R.string.string_sim_puk_error);
        titleView.setVisibility(View.VISIBLE);
        // Counts against 10 PUK attempts: the first value is attempts used, the second attempts
        // left. remainCount 7 gives 3 used and 7 left.
        String result = String.format(getString(R.string.string_sim_puk_error_content), 10 - remainCount,
                remainCount);
        contentView.setText(result);
        explainView.setText(R.string.string_sim_puk_find);
        explainView.setOnClickListener(this::onPukFindClick);
        confirmButton.getTv().setText(R.string.string_sim_input_again);
        confirmButton.setOnClickListener(this::onPukInputAgainClick);
        explainView.setVisibility(View.VISIBLE);
        noOpenLockLayout.setVisibility(View.GONE);
        successIcon.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
    }

    /**
     * 查看应该如何找回PUK码
     *
     * @param view -
     */
    private void onPukFindClick(final View view) {
        ((SimCardLockVerifyPresenter) presenter).openExplainPage(3);
    }

    /**
     * 再次输入puk码
     *
     * @param view -
     */
    private void onPukInputAgainClick(final View view) {
        Intent intent = InputUnlockCodeActivity.createIntent(this);
        intent.putExtra("verify_type_key", 1);
        startActivity(intent);
        finish();
    }

    /**
     * 修改成功提示
     */
    private void showChangeSuccess() {
        titleView.setVisibility(View.GONE);
        contentView.setText(R.string.string_sim_change_success);
        contentView.setGravity(Gravity.CENTER);
        successIcon.setVisibility(View.VISIBLE);
        explainView.setVisibility(View.GONE);
        // Unlike the lock result screen, the checkbox is always shown here.
        selectLayout.setVisibility(View.VISIBLE);
        // Uses onSelectIconClickAgain, which flips the same selectChecked field.
        selectLayout.setOnClickListener(this::onSelectIconClickAgain);
        confirmButton.getTv().setText(R.string.i_know);
        confirmButton.setOnClickListener(this::onChangeSuccessConfirmClick);
        noOpenLockLayout.setVisibility(View.GONE);
        // Finishes SimCardStateActivity while this success page stays.
        EventBus.getDefault().post(new SimStateFinishEvent());
        sendBroadcast(new Intent("com.brirevan.i3launcher_sim_change_verity_failure_callback"));
    }

    /**
     * 记住PIN码选择
     *
     * @param view -
     */
    private void onSelectIconClickAgain(final View view) {
        // Same toggle as onSelectIconClick, for the change success screen.
        if (selectChecked) {
            selectIcon.setImageResource(R.drawable.sim_no_select_icon);
            selectChecked = false;
        } else {
            selectIcon.setImageResource(R.drawable.sim_select_icon);
            selectChecked = true;
        }
    }

    /**
     * 修改成功，关闭成功页面
     *
     * @param view -
     */
    private void onChangeSuccessConfirmClick(final View view) {
        ((SimCardLockVerifyPresenter) presenter).uploadSimLockState(phoneNumber, mobileId, pinCode,
                selectChecked ? 1 : 0, rememberPin, 6);
        // The upload above sends the checkbox as 1 or 0 and code 6.
        finish();
    }

    /**
     * 解锁成功提示
     */
    private void showUnlockSuccess() {
        titleView.setVisibility(View.GONE);
        contentView.setText(R.string.string_sim_unlock_success);
        contentView.setGravity(Gravity.CENTER);
        successIcon.setVisibility(View.VISIBLE);
        MarginLayoutParams successLayoutParams = (MarginLayoutParams) successIcon.getLayoutParams();
        // Gives the icon a 15dp bottom margin and the button a 27dp top margin; these stay on the
        // views if onNewIntent later redraws.
        successLayoutParams.bottomMargin = DensityUtils.dpToPx(SimCardLockVerifyActivity.this, 15);
        successIcon.setLayoutParams(successLayoutParams);
        explainView.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
        confirmButton.getTv().setText(R.string.i_know);
        confirmButton.setOnClickListener(this::onUnlockSuccessClick);
        MarginLayoutParams params = (MarginLayoutParams) confirmButton.getLayoutParams();
        params.topMargin = DensityUtils.dpToPx(SimCardLockVerifyActivity.this, 27);
        confirmButton.setLayoutParams(params);
        noOpenLockLayout.setVisibility(View.GONE);
        // Posted when the screen is drawn and again in onUnlockSuccessClick, so subscribers get it
        // both times.
        EventBus.getDefault().post(new SimStateFinishEvent());
        sendBroadcast(new Intent("com.brirevan.i3launcher_sim_change_verity_failure_callback"));
    }

    /**
     * 解锁成功，退出
     *
     * @param view -
     */
    private void onUnlockSuccessClick(final View view) {
        EventBus.getDefault().post(new SimStateFinishEvent());
        finish();
    }

    /**
     * 系统错误提示
     */
    private void showSystemError() {
        // Reports the SIM state through SimServiceImpl each time this screen is drawn, before any
        // view is changed.
        new SimServiceImpl(this).uploadSimState();
        // errorType 2 selects the verify failure texts and a 44dp button margin; any other value
        // selects the change failure texts and 22dp.
        boolean isVerify = errorType == 2;
        titleView.setText(isVerify ? R.string.string_sim_system_verify_error : R.string.string_sim_system_change_error);
        titleView.setVisibility(View.VISIBLE);
        contentView.setText(isVerify ? R.string.string_sim_system_verify_error_content :
                R.string.string_sim_system_change_error_content);
        confirmButton.getTv().setText(R.string.i_know);
        confirmButton.setOnClickListener(this::onSystemErrorClick);
        MarginLayoutParams params = (MarginLayoutParams) confirmButton.getLayoutParams();
        params.topMargin = DensityUtils.dpToPx(SimCardLockVerifyActivity.this, isVerify ? 44 : 22);
        confirmButton.setLayoutParams(params);
        explainView.setVisibility(View.GONE);
        noOpenLockLayout.setVisibility(View.GONE);
        successIcon.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
    }

    /**
     * 关闭系统错误提示
     *
     * @param view -
     */
    private void onSystemErrorClick(final View view) {
        finish();
    }

    /**
     * 设置PIN码
     */
    private void gotoVerifyOrWarn() {
        // Absent SIM and PUK-required states only show a toast and leave this page open; any other
        // state opens InputUnlockCodeActivity and finishes.
        int simCardState = SimCardUtil.getSimState2(this);
        if (simCardState == TelephonyManager.SIM_STATE_ABSENT) {
            ToastUtil.show(this, getString(R.string.string_insert_sim_tip));
        } else if (simCardState == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
            ToastUtil.show(this, getString(R.string.string_sim_lock));
        } else {
            Intent intent = InputUnlockCodeActivity.createIntent(this);
            // showType 0 asks for type 6 when netLockSync is above 0, else 5; showType 1 asks for
            // 2; any other showType sends no verify type.
            if (showType == 0) {
                intent.putExtra("verify_type_key", netLockSync > 0 ? 6 : 5);
            } else if (showType == 1) {
                intent.putExtra("verify_type_key", 2);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * 判断PIN码错误次数（错误，自动错误，再次错误）
     */
    private void showPinError() {
        // errorType 7 shows attempts left with both buttons; 8 shows used and left out of 3 with
        // one retry button; any other value shows attempts used out of 3 and uploads at once.
        if (errorType == 7) {
            titleView.setText(R.string.string_sim_pin_verify_error);
            String message = String.format(getString(R.string.string_sim_pin_auto_unlock_error),
                    remainCount);
            contentView.setText(message);
            noOpenButton = (LongHollowButton) findViewById(R.id.btn_no_open);
            noOpenButton.getTv().setText(R.string.string_sim_no_verify);
            noOpenButton.setOnClickListener(this::onPinErrorNoClick);
            confirmButton.setOnClickListener(this::onPinAutoErrorClick);
            confirmButton.getTv().setText(R.string.string_input_sim_pin);
            MarginLayoutParams layoutParams = (MarginLayoutParams) confirmButton.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(SimCardLockVerifyActivity.this, 15);
            confirmButton.setLayoutParams(layoutParams);
            noOpenLockLayout.setVisibility(View.VISIBLE);
        } else if (errorType == 8) {
            titleView.setText(R.string.string_sim_pin_error);
            String messageAgain = String.format(getString(R.string.string_sim_pin_unlock_error_content),
                    3 - remainCount, remainCount);
            contentView.setText(messageAgain);
            confirmButton.setOnClickListener(this::onPinErrorAgainClick);
            confirmButton.getTv().setText(R.string.string_sim_input_again);
            noOpenLockLayout.setVisibility(View.GONE);
        } else {
            // Only this branch uploads, sending 0 for the checkbox and the lock state stored in
            // LauncherPrefs as the code.
            titleView.setText(R.string.string_sim_pin_error);
            String message = String.format(getString(R.string.string_sim_pin_error_content),
                    3 - remainCount);
            contentView.setText(message);
            confirmButton.getTv().setText(R.string.i_know);
            confirmButton.setOnClickListener(this::onPinErrorConfirmClick);
            noOpenLockLayout.setVisibility(View.GONE);
            ((SimCardLockVerifyPresenter) presenter).uploadSimLockState(phoneNumber, mobileId, pinCode,
                    0, rememberPin, LauncherPrefs.getSimLockState(SimCardLockVerifyActivity.this));
        }
    }

    /**
     * 不再校验
     *
     * @param view -
     */
    private void onPinErrorNoClick(final View view) {
        finish();
    }

    /**
     * 输入PIN码
     *
     * @param view -
     */
    private void onPinAutoErrorClick(final View view) {
        gotoInputUnlockCode();
        finish();
    }

    /**
     * 再次输入PIN码
     *
     * @param view -
     */
    private void onPinErrorAgainClick(final View view) {
        gotoInputUnlockCode();
        finish();
    }

    /**
     * 知道了，结束
     *
     * @param view -
     */
    private void onPinErrorConfirmClick(final View view) {
        finish();
    }

    /**
     * 输PIN码
     */
    private void gotoInputUnlockCode() {
        // Callers finish this page after it returns. isChangePin wins; otherwise errorType 7 or 8
        // becomes verify type 0 and any other value is forwarded as is, so errorType 3 asks for
        // type 3.
        Intent intent = InputUnlockCodeActivity.createIntent(this);
        if (isChangePin) {
            intent.putExtra("verify_type_key", 2);
        } else {
            if (errorType == 8 || errorType == 7) {
                intent.putExtra("verify_type_key", 0);
            } else {
                intent.putExtra("verify_type_key", errorType);
            }
        }
        startActivity(intent);
    }

    /**
     * 注册电源键广播receiver，按下时关闭页面
     */
    private void registerUnlockReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(POWER_KEY_ACTION);
        // Paired with unregisterUnlockReceiver in onDestroy.
        registerReceiver(unlockReceiver, filter);
    }

    /**
     * 取消注册
     */
    private void unregisterUnlockReceiver() {
        unregisterReceiver(unlockReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate and then turns off the switch that onCreate
        // and focus gains turned on.
        if (unlockReceiver != null) {
            unregisterUnlockReceiver();
        }
        //还原
        FeatureSwitch.getInstance().setEnabled(false);
    }
}
