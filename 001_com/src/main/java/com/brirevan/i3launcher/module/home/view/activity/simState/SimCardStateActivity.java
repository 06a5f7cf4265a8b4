/*
 * Shows a SIM card state prompt chosen by the show_card_state extra: PIN required, PUK required,
 * or, for any other value, a final locked message. Buttons open the explanation page,
 * InputUnlockCodeActivity for PIN entry, or SimCardLockVerifyActivity's PUK input screen. The page
 * registers on EventBus while alive and finishes on SimStateFinishEvent, which
 * SimCardLockVerifyActivity posts; FeatureSwitch is enabled from creation and on focus until
 * onDestroy.
 */
package com.brirevan.i3launcher.module.home.view.activity.simState;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.i3launcher.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SimStateFinishEvent;
import com.brirevan.ui.widget.button.LongHollowButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SIM卡状态提示页面（PIN码验证、PUK关闭）
 *
 */
public class SimCardStateActivity extends Activity {

    private static final String TAG = "SimCardStateActivity";
    /**
     * Compared with TelephonyManager SIM state constants; anything other than PIN or PUK required,
     * including the default 0, shows the final locked screen.
     */
    public static final String EXTRA_SHOW_CARD_STATE = "show_card_state";
    // 卡状态，pin=2/puk=3
    private int cardState;
    private ImageView cardIcon;
    private LongHollowButton actionButton;
    private TextView cardStateView;
    private TextView tipView;
    private TextView introduceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card_state);
        readCardState();
        // Must follow readCardState, because initViews ends in updateCardStateView, which reads
        // cardState.
        initViews();
        // Lets a SimStateFinishEvent from SimCardLockVerifyActivity close this page; unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
        FeatureSwitch.getInstance().setEnabled(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the state and the views are refreshed. Margins set for an earlier state stay as
        // they were.
        cardState = intent.getIntExtra(EXTRA_SHOW_CARD_STATE, 0);
        updateCardStateView();
    }

    /**
     * 获取显示的类型
     */
    private void readCardState() {
        Intent intent = getIntent();
        cardState = intent.getIntExtra(EXTRA_SHOW_CARD_STATE, 0);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        cardIcon = (ImageView) findViewById(R.id.iv_sim_card_icon);
        cardStateView = (TextView) findViewById(R.id.tv_sim_card_state);
        tipView = (TextView) findViewById(R.id.tv_sim_card_tip);
        introduceView = (TextView) findViewById(R.id.tv_sim_card_state_introduce);
        actionButton = (LongHollowButton) findViewById(R.id.btn_input);
        updateCardStateView();
    }

    /**
     * 更新Sim卡的状态
     */
    private void updateCardStateView() {
        if (cardState == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
            // 需要输PIN码
            cardIcon.setImageResource(R.drawable.sim_protection_icon);
            cardStateView.setText(R.string.string_sim_protect_tip);
            tipView.setVisibility(View.GONE);
            introduceView.setVisibility(View.VISIBLE);
            introduceView.setText(R.string.string_sim_pin_tip);
            introduceView.setOnClickListener(this::onPinTipClick);
            actionButton.getTv().setText(R.string.string_input_sim_pin);
            actionButton.setOnClickListener(this::onInputPinClick);
        } else if (cardState == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
            // 需要输PUK码
            cardIcon.setImageResource(R.drawable.sim_card_lock);
            cardStateView.setText(R.string.string_sim_lock);
            tipView.setText(R.string.string_sim_puk_lock_tip);
            tipView.setVisibility(View.VISIBLE);
            introduceView.setText(R.string.string_sim_puk_tip);
            introduceView.setOnClickListener(this::onPukTipClick);
            actionButton.getTv().setText(R.string.string_input_sim_puk);
            MarginLayoutParams actionParams = (MarginLayoutParams) actionButton.getLayoutParams();
            actionParams.topMargin = DensityUtils.dpToPx(this, 5);
            actionButton.setOnClickListener(this::onInputPukClick);
        } else {
            cardIcon.setImageResource(R.drawable.sim_card_lock);
            // Reached for any state that is neither PIN nor PUK required, for example the default
            // 0 when the extra is missing.
            cardStateView.setText(R.string.string_sim_lock_complete);
            MarginLayoutParams cardParams = (MarginLayoutParams) cardStateView.getLayoutParams();
            cardParams.topMargin = DensityUtils.dpToPx(this, 5);
            cardStateView.setLayoutParams(cardParams);
            tipView.setText(R.string.string_call_sim_operator);
            tipView.setVisibility(View.VISIBLE);
            introduceView.setVisibility(View.GONE);
            MarginLayoutParams actionParams = (MarginLayoutParams) actionButton.getLayoutParams();
            actionParams.topMargin = DensityUtils.dpToPx(this, 21);
            actionButton.setLayoutParams(actionParams);
            actionButton.getTv().setText(R.string.i_know);
            actionButton.setOnClickListener(this::onConfirmClick);
        }
    }

    /**
     * 开启pin码点击事件
     *
     * @param view -
     */
    private void onPinTipClick(View view) {
        // Opens the explanation page with show_pin_type 0 and show_card_type 0.
        openTargetPage(0, true);
    }

    /**
     * 输入PIN码点击事件
     *
     * @param view -
     */
    private void onInputPinClick(View view) {
        // Opens InputUnlockCodeActivity with verify type 0 and leaves this page open until a
        // finish event or back navigation.
        openTargetPage(0, false);
    }

    /**
     * 如果开启puk码点击事件
     *
     * @param view -
     */
    private void onPukTipClick(View view) {
        openTargetPage(1, true);
    }

    /**
     * 输入PUK码点击时间
     *
     * @param view -
     */
    private void onInputPukClick(View view) {
        // Only the PUK input path finishes this page right away.
        openTargetPage(1, false);
        finish();
    }

    /**
     * 知道了按钮点击事件
     *
     * @param view -
     */
    private void onConfirmClick(View view) {
        finish();
    }

    /**
     * 跳转关于SIM卡状态下提示的页面
     *
     * @param showCardType 0为sim卡pin码，1为puk码
     * @param needExplain  true为说明页面，false为校验页面
     */
    private void openTargetPage(int showCardType, boolean needExplain) {
        Intent intent;
        // PUK input goes to SimCardLockVerifyActivity with show_type 3, its PUK input screen; PIN
        // input goes to InputUnlockCodeActivity with verify type 0. Only the PIN explanation adds
        // show_pin_type.
        if (showCardType == 1) {
            if (needExplain) {
                intent = new Intent(this, SimCardStateExplainActivity.class);
            } else {
                intent = new Intent(this, SimCardLockVerifyActivity.class).putExtra("show_type", 3);
            }
        } else {
            if (needExplain) {
                intent = new Intent(this, SimCardStateExplainActivity.class).putExtra("show_pin_type", 0);
            } else {
                intent = InputUnlockCodeActivity.createIntent(this).putExtra("verify_type_key", showCardType);
            }
        }
        // Added to every intent built above, whichever branch ran.
        intent.putExtra("show_card_type", showCardType);
        startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            FeatureSwitch.getInstance().setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        FeatureSwitch.getInstance().setEnabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(SimStateFinishEvent event) {
        finish();
    }
}
