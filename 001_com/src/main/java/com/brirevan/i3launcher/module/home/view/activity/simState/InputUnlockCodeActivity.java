/*
 * Collects SIM codes from a custom keypad and hands each finished entry to InputSimUnlockPresenter
 * for PIN or PUK entry, PIN change, and turning the SIM lock on or off. The integer verifyType
 * picks the step. It starts from the verify_type_key extra and is replaced when the presenter
 * calls showStep. It decides the keypad type, the hint, and which presenter method gets the code.
 * The keypad mirrors typed digits into a non-editable EditText, and the code is read back from
 * that field when entry ends.
 */
package com.brirevan.i3launcher.module.home.view.activity.simState;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.InputSimUnlockPresenter;
import com.brirevan.i3launcher.InputSimUnlockView;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;

/**
 * SIM 卡 PIN/PUK 解锁、修改 PIN 以及开关 SIM 锁的输入界面。
 */
public abstract class InputUnlockCodeActivity extends BaseActivity implements InputSimUnlockView {
    private static final String TAG = "InputUnlockCodeActivity";

    private EditText inputEditText;
    private SimNumKeyView keyView;
    /**
     * The current step, handled as 0 to 6 in onInputCleared. Any other value is kept but sends
     * nothing to the presenter.
     */
    private int verifyType;

    @Override
    public BasePresenter createPresenter() {
        // Subclasses can supply a different presenter by overriding createUnlockPresenter. The
        // casts in this class require it to be an InputSimUnlockPresenter.
        return createUnlockPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_input_view);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while codes
        // are typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // initData must run before initView, because initView passes verifyType to the keypad and
        // the hint depends on it. initData also registers the verify receiver, which onDestroy
        // unregisters.
        initData();

        initView();
    }

    @Override
    public void initView() {
        keyView = findViewById(R.id.sim_input_view);
        keyView.setKeyboardType(verifyType);
        keyView.setInputListener(new SimNumKeyView.InputListener() {
            @Override
            public void onInputChanged(String inputCode) {
                // Only the length is logged, never the code itself.
                Logger.debug(TAG, "inputCode length :  " + (inputCode == null ? 0 : inputCode.length()));
                RxUtils.runOnMain(() -> setInputText(inputCode));
            }

            private void setInputText(String inputCode) {
                inputEditText.setText(inputCode);
            }

            @Override
            public void onInputCleared() {
                // The text in the field goes to the method for the current step. For example, type
                // 4 goes to confirmNewPin, and types 5 and 6 call setSimLockEnabled with true and
                // false.
                switch (verifyType) {
                    case 0:
                        ((InputSimUnlockPresenter) presenter).verifyPin(inputEditText.getText().toString(), verifyType);
                        break;
                    case 1:
                        ((InputSimUnlockPresenter) presenter).setPendingPin(inputEditText.getText().toString(), verifyType);
                        break;
                    case 2:
                        ((InputSimUnlockPresenter) presenter).verifyPinWithType(inputEditText.getText().toString(), verifyType);
                        break;
                    case 3:
                        ((InputSimUnlockPresenter) presenter).onNewPinEntered(inputEditText.getText().toString());
                        break;
                    case 4:
                        ((InputSimUnlockPresenter) presenter).confirmNewPin(inputEditText.getText().toString());
                        break;
                    case 5:
                        ((InputSimUnlockPresenter) presenter).setSimLockEnabled(inputEditText.getText().toString(), true);
                        break;
                    case 6:
                        ((InputSimUnlockPresenter) presenter).setSimLockEnabled(inputEditText.getText().toString(), false);
                        break;
                    default:
                        break;
                }

                // The field is emptied and the hint refreshed for the next entry.
                inputEditText.setText(null);
                updateHint();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        // The field is looked up after the listener is set, which works because the listener only
        // touches it inside callbacks. TYPE_NULL keeps the system keyboard away, so text comes
        // only from the keypad.
        inputEditText = findViewById(R.id.et_input);
        inputEditText.setInputType(InputType.TYPE_NULL);
        updateHint();
    }

    private void updateHint() {
        // Hints: 3 is new PIN, 4 is confirm new PIN and 1 is PUK. Types 0, 2, 5 and 6 and any
        // unknown value fall back to the PIN hint.
        switch (verifyType) {
            case 3:
                inputEditText.setHint(R.string.string_input_sim_new_pin);
                break;
            case 4:
                inputEditText.setHint(R.string.string_verify_sim_new_pin);
                break;
            case 1:
                inputEditText.setHint(R.string.string_input_sim_puk);
                break;
            default:
                inputEditText.setHint(R.string.string_input_sim_pin);
                break;
        }
    }


    @Override
    public void initData() {
        // Defaults to 0, the verifyPin step, when the extra is missing.
        verifyType = getIntent().getIntExtra("verify_type_key", 0);
        Logger.debug(TAG, "verifyType : " + verifyType);
        ((InputSimUnlockPresenter) presenter).registerVerifyReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((InputSimUnlockPresenter) presenter).unregisterVerifyReceiver();
    }

    public InputSimUnlockPresenter createUnlockPresenter() {
        return new InputSimUnlockPresenter(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // FeatureSwitch is enabled only while this window holds focus and disabled when it loses
        // focus.
        FeatureSwitch.getInstance().setEnabled(hasFocus);
    }

    @Override
    public void showStep(int verifyType) {
        // Moves to another step. For example, a call with 4 clears any half-typed digits, switches
        // the keypad, and shows the confirm-new-PIN hint; the next entry then goes to
        // confirmNewPin.
        this.verifyType = verifyType;
        keyView.clearBuffer();
        keyView.setKeyboardType(verifyType);
        RxUtils.runOnMain(() -> updateHint());
    }

    @Override
    public void showLockState(boolean verifyResult) {
        Logger.debug(TAG, "verifyResult : " + verifyResult + " ,verifyType : " + verifyType);
        ((InputSimUnlockPresenter) presenter).onSimOperationResult(verifyResult, verifyType);
    }

    @Override
    public void showVerifyFailure() {
        // The screen is closed through RxUtils.runInBackground instead of a direct finish call.
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * 按系统 SDK 版本选择对应的 Activity
     */
    public static Intent createIntent(Context context) {
        // Both subclasses add no code, so this check only picks which component is started. R (API
        // 30) and later get the Api30 class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new Intent(context, InputUnlockCodeActivityApi30.class);
        } else {
            return new Intent(context, InputUnlockCodeActivityApi27.class);
        }
    }
}
