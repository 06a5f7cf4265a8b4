/*
 * Full-screen black PIN overlay that takes every touch and accepts a four-digit code from a keypad
 * grid. Each key goes to PinInputModel. A match closes the overlay through PopWindowManager after
 * 200 ms, and a wrong fourth digit starts error handling after 200 ms. Every fifth error starts a
 * 30-second lockout counted down by one-second handler messages. The countdown pauses while the
 * screen is off and subtracts the elapsed time when it comes back on. Detaching drops the screen
 * listener, pending messages and typed input.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PasswordKeyAdapter;
import com.brirevan.i3launcher.PinInputModel;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.initservice.serve.helper.IScreenDataService;
import com.brirevan.initservice.serve.helper.ScreenReceiver;
import com.brirevan.systemui.pop.PopWindowManager;

import java.lang.ref.WeakReference;

public class ScreenPasswordLayout extends RelativeLayout {

    private static final String TAG = "ScreenPasswordLayout";

    private TextView password1View;
    private TextView password2View;
    private TextView password3View;
    private TextView password4View;
    private TextView waitTimeView;
    private LinearLayout errorWaitLayout;

    private PinInputModel passwordInput;
    /**
     * Counts wrong full entries; reset to 0 when a lockout starts and not reset on detach.
     */
    private int errorCount = 0;
    /**
     * Seconds left in the current lockout; set back to 30 each time a lockout starts.
     */
    private int passwordErrorWaitTime = 30;
    /**
     * Set only when the screen goes off during a countdown, and cleared after screenOn applies it,
     * so 0 means there is no paused lockout.
     */
    private long screenOffTime = 0;

    private static final int MSG_UNLOCK_SUCCESS = 100;
    private static final int MSG_PASSWORD_ERROR = 101;
    private static final int MSG_WAIT_TICK = 103;
    private static final int MSG_RESERVED = 200;

    private VibrateHelper vibrateHelper;

    public ScreenPasswordLayout(Context context) {
        super(context);
        vibrateHelper = VibrateHelper.getInstance(context);
        passwordInput = new PinInputModel(context);
        // Returning true consumes every touch that reaches the layout itself.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_screen_password, this);

        setBackgroundColor(getResources().getColor(R.color.color_black));

        password1View = (TextView) findViewById(R.id.tv_screen_password_input_password_1);
        password2View = (TextView) findViewById(R.id.tv_screen_password_input_password_2);
        password3View = (TextView) findViewById(R.id.tv_screen_password_input_password_3);
        password4View = (TextView) findViewById(R.id.tv_screen_password_input_password_4);

        errorWaitLayout = (LinearLayout) findViewById(R.id.ll_screen_password_error_wait);
        waitTimeView = (TextView) findViewById(R.id.tv_screen_password_error_wait_time);
        GridView gvKeyboard = (GridView) findViewById(R.id.gv_screen_password_input_keyboard);

        // 设置面板
        gvKeyboard.setAdapter(new PasswordKeyAdapter(getContext(), passwordInput.getKeypadKeys()));
        gvKeyboard.setOnItemClickListener(keyClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
        ScreenReceiver.getInstance(getContext()).setScreenListener(screenListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
        // Every pending message is removed, so an unlock, an error or a tick that was posted
        // cannot fire after detach.
        ScreenReceiver.getInstance(getContext()).removeScreenListener(screenListener);
        removeHandlerCallbacks();
        clearInput();
    }

    private void removeHandlerCallbacks() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void addInput(String input) {
        passwordInput.setPassword(input);
    }

    /**
     * Each error clears the digits, shows a toast and vibrates. On the fifth error the count
     * resets, the 30 s panel appears and the first tick is posted one second later.
     */
    private void dealPasswordError() {
        Logger.debug(TAG, "dealPasswordError");
        clearInput();
        ToastUtil.showToast(getContext(), getContext().getString(R.string.string_password_error));
        vibrateHelper.shortVibrate();

        errorCount++;
        if (errorCount >= 5) {
            errorCount = 0;
            passwordErrorWaitTime = 30;
            setErrorWaitVisible(true);
            sendWaitTickMessage();
            clearInput();
        }
    }

    private void clearInput() {
        passwordInput.clearInput();
        password1View.setText("");
        password2View.setText("");
        password3View.setText("");
        password4View.setText("");
    }

    /**
     * One tick per second: tickWaitTime posts the next one until the countdown ends.
     */
    private void sendWaitTickMessage() {
        Message msg = handler.obtainMessage();
        msg.what = MSG_WAIT_TICK;
        handler.sendMessageDelayed(msg, 1000);
    }

    private AdapterView.OnItemClickListener keyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Empty adapter items are ignored. The last grid position acts as delete, so only
            // earlier positions add digits.
            String value = (String) parent.getAdapter().getItem(position);
            if (TextUtils.isEmpty(value)) {
                Logger.debug(TAG, "onItemClick value Empty");
            } else {
                Logger.debug(TAG, "onItemClick value = " + value);
                if (position == (parent.getAdapter().getCount() - 1)) {
                    passwordInput.deleteLastDigit();
                    // After the delete the length is the index of the removed digit. For example,
                    // going from 2 digits to 1 clears password2View.
                    updateDigitDisplay(false, passwordInput.getInput().length());
                } else {
                    // Starting a new entry, with nothing typed, re-enables input, so keys ignored
                    // after a finished entry work again once the input has been cleared.
                    if (passwordInput.getInput().length() == 0) {
                        inputEnabled = true;
                    }
                    if (!inputEnabled) return;
                    boolean result = passwordInput.checkPassword(value);
                    // The new length minus one is the index of the box to fill: the first digit
                    // gives length 1 and stars password1View.
                    updateDigitDisplay(true, passwordInput.getInput().length() - 1);

                    // A fourth digit that does not match locks input and schedules error handling.
                    // The 200 ms delay lets the fourth star show first.
                    if (!result && passwordInput.getInput().length() == 4) {
                        inputEnabled = false;
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_PASSWORD_ERROR), 200);
                    }

                    if (result) {
                        inputEnabled = false;
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_UNLOCK_SUCCESS), 200);
                    }
                }
            }
        }
    };

    /**
     * Keeps only a weak reference, so messages still queued do not keep a detached layout
     * reachable; if it is gone, the message is dropped.
     */
    static class PasswordHandler extends Handler {
        private final WeakReference<ScreenPasswordLayout> refHandler;

        public PasswordHandler(ScreenPasswordLayout refHandler) {
            this.refHandler = new WeakReference<>(refHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            ScreenPasswordLayout refHandler = this.refHandler.get();
            if (null == refHandler) {
                return;
            }

            switch (msg.what) {
                case MSG_UNLOCK_SUCCESS:
                    PopWindowManager.getInstance(refHandler.getContext()).hideScreenPassword();
                    break;
                case MSG_PASSWORD_ERROR:
                    // Input is re-enabled before dealPasswordError clears the digits, so the next
                    // key press is accepted.
                    refHandler.inputEnabled = true;
                    refHandler.dealPasswordError();
                    break;
                case MSG_WAIT_TICK:
                    refHandler.inputEnabled = true;
                    refHandler.tickWaitTime();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * layout.
     */
    private Handler handler = new PasswordHandler(this);
    private boolean inputEnabled = true;

    /**
     * Only indexes 0 to 3 map to the four boxes; any other index is logged and ignored.
     */
    private void updateDigitDisplay(boolean isInput, int length) {
        switch (length) {
            case 0:
                if (isInput) {
                    password1View.setText("*");
                } else {
                    password1View.setText("");
                }
                break;
            case 1:
                if (isInput) {
                    password2View.setText("*");
                } else {
                    password2View.setText("");
                }
                break;
            case 2:
                if (isInput) {
                    password3View.setText("*");
                } else {
                    password3View.setText("");
                }
                break;
            case 3:
                if (isInput) {
                    password4View.setText("*");
                } else {
                    password4View.setText("");
                }
                break;
            default:
                Logger.debug(TAG, "don't deal position.");
                break;
        }
    }

    /**
     * Decrements first, then either shows the new value and schedules the next tick, or at zero
     * shows "0s", drops queued ticks and hides the panel. From 30, the thirtieth tick reaches 0
     * and ends the lockout.
     */
    private void tickWaitTime() {
        passwordErrorWaitTime--;
        if (passwordErrorWaitTime < 1) {
            waitTimeView.setText("0s");
            handler.removeMessages(MSG_WAIT_TICK);
            setErrorWaitVisible(false);
        } else {
            waitTimeView.setText(passwordErrorWaitTime + "s");
            sendWaitTickMessage();
        }
    }

    private void setErrorWaitVisible(boolean displayWait) {
        if (null == errorWaitLayout) {
            return;
        }
        if (displayWait) {
            errorWaitLayout.setVisibility(View.VISIBLE);
            waitTimeView.setText("30s");
        } else {
            errorWaitLayout.setVisibility(View.GONE);
        }

    }

    private IScreenDataService.IScreenListener screenListener = new IScreenDataService.IScreenListener() {
        @Override
        public void screenOff() {
            Logger.debug(TAG, "screenListener screenOff");
            // The off time is kept only if a countdown tick was pending, so screen-off outside a
            // lockout leaves screenOffTime at 0. Ticks stop while the screen is off.
            if (handler.hasMessages(MSG_WAIT_TICK)) {
                screenOffTime = System.currentTimeMillis();
            }
            handler.removeMessages(MSG_WAIT_TICK);
        }

        @Override
        public void screenOn() {
            Logger.debug(TAG, "screenListener screenOn");
            // Whole elapsed seconds are subtracted, then tickWaitTime takes off one more. For
            // example, 20 s left and 12.5 s off gives 20 − 12 = 8, then 7 and "7s". A longer gap
            // that drops to zero or below ends the lockout.
            if (screenOffTime != 0 && passwordErrorWaitTime >= 1) {
                passwordErrorWaitTime = passwordErrorWaitTime - (int) ((System.currentTimeMillis() - screenOffTime) / 1000);
                Logger.debug(TAG, "screenListener screenOn passwordErrorWaitTime = " + passwordErrorWaitTime);
                tickWaitTime();
                screenOffTime = 0;
            }
        }

        @Override
        public void lockOn() {
            //do nothing
        }

        @Override
        public void lockOff() {
            //do nothing
        }
    };
}
