/*
 * Guards launching Alipay behind a local password by switching one screen between a tip layout and
 * a keyboard layout, each driven by numeric type codes. initData loads the account on an IO
 * thread, then shows tip 103 or 100. The keyboard callback routes entered text by keyboard type,
 * and the tip callback maps retry and next presses to the following state. Error counts and locks
 * live in AlipayPasswordPresenter; this class only reads them to pick a tip. Verification codes
 * are sent at most once per hour, and the sending animation stays visible for at least two
 * seconds.
 */
package com.brirevan.more.alipay.view;

import rx.Observable;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.common.resource.util.ViewUtils;
import com.brirevan.i3launcher.AlipayPasswordPresenter;
import com.brirevan.i3launcher.AlipayPasswordView;
import com.brirevan.i3launcher.AlipayServeImpl;
import com.brirevan.i3launcher.BasePresenter;
import org.greenrobot.eventbus.EventBus;
import rx.Subscriber;
import com.brirevan.i3launcher.LauncherBehaviorTracker;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.R;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.more.alipay.bean.CloseAlipayPasswordEvent;
import com.brirevan.more.alipay.widget.AlipayKeyboardLayout;
import com.brirevan.more.alipay.widget.AlipaySendProgressView;
import com.brirevan.more.alipay.widget.AlipayTipLayout;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

public class AlipayPasswordActivity extends BaseActivity implements AlipayPasswordView {

    private static final String TAG = "AlipayPasswordActivity";

    public static final String EXTRA_INTENT_DATA = "ACTION_START_ALIPAY_INTENT_DATA";

    /**
     * When the launching intent has this action, readIntent replaces any URL extra with a fixed
     * scan-pay URL.
     */
    private static final String ACTION_FROM_CAMERA_MENU = "com.brirevan.action.FROM_CAMERA_MENU";

    /**
     * 上次验证码发送成功的时间
     */
    private static long lastVerifyCodeSentTime;

    private AlipayTipLayout tipLayout;

    private AlipayKeyboardLayout keyboardLayout;

    private RelativeLayout sendProgressLayout;

    private AlipaySendProgressView sendProgressView;

    /**
     * Delayed message that ends the send animation once the two-second minimum has passed.
     */
    private static final int MSG_SEND_TIMEOUT = 100;

    /**
     * Created while the activity is constructed, so with the default constructor it runs on the
     * main thread's Looper.
     */
    private Handler handler = new PasswordHandler(this);

    /**
     * Static, and holds the activity only weakly, so a pending delayed message does not keep a
     * finished activity alive.
     */
    static class PasswordHandler extends Handler {

        private final WeakReference<AlipayPasswordActivity> activityRef;

        public PasswordHandler(AlipayPasswordActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AlipayPasswordActivity activity = activityRef.get();
            // The activity was collected, so the message is dropped.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SEND_TIMEOUT:
                    // Same two steps that onSuccess takes directly when two seconds have already
                    // passed.
                    activity.showSendProgress(false);
                    // 延时结束，展示验证码发送结果
                    activity.dealTip(107);
                    break;
                default:
                    break;
            }
        }
    }

    private RelativeLayout validProgressLayout;

    private AlipaySendProgressView validProgressView;

    private AlipayTipLayout.TipCallback tipCallback = new AlipayTipLayout.TipCallback() {

        @Override
        public void onTipRetry(int tipType) {
            switch (tipType) {
                // Retry on tips 103 and 104 starts password retrieval, which is subject to the
                // one-hour check.
                case 103:
                case 104:
                    dealResetPassword();
                    break;

                // Retry on tip 110 sends a code at once and skips the one-hour check in
                // dealResetPassword.
                case 110:
                    sendVerifyCode();
                    break;

                default:
                    Logger.warning(TAG, "onClickRetry do not care tip type");
                    break;
            }
        }

        @Override
        public void onTipNext(int tipType) {
            // Next on 100, 101 or 109 opens new-password entry; 103 or 104 opens password checking
            // through the lock checks in setKeyboardState; 105 or 106 starts retrieval; 107 or 110
            // opens code entry; 108 finishes.
            switch (tipType) {
                case 100:
                case 101:
                case 109:
                    setKeyboardState(100);
                    break;

                case 103:
                case 104:
                    setKeyboardState(102);
                    break;

                case 105:
                case 106:
                    dealResetPassword();
                    break;

                case 107:
                case 110:
                    setKeyboardState(103);
                    break;

                case 108:
                    Logger.info(TAG, "finish");
                    finish();
                    break;

                // Finishes only if startAlipay reports success; otherwise the tip stays on screen.
                case 102:
                    if (((AlipayPasswordPresenter) presenter).startAlipay(payUrl)) {
                        Logger.info(TAG, "finish");
                        finish();
                    }
                    break;

                default:
                    Logger.warning(TAG, "onClickNext do not care tip type");
                    break;
            }
        }

    };

    private AlipayKeyboardLayout.KeyboardCallback keyboardCallback = new AlipayKeyboardLayout.KeyboardCallback() {

        @Override
        public void onInputChanged(int keyboardType, String password) {
            switch (keyboardType) {
                // The first entry is stored as pending in the presenter, then keyboard 101 asks
                // for it again.
                case 100:
                    ((AlipayPasswordPresenter) presenter).setPendingPassword(password);
                    setKeyboardState(101);
                    break;
                case 101:
                    // On a match, errors are cleared and tip 102 is shown, and its next button
                    // launches Alipay.
                    if (((AlipayPasswordPresenter) presenter).confirmPassword(password)) {
                        // 清除密码错误记录
                        ((AlipayPasswordPresenter) presenter).clearPasswordErrors();
                        dealTip(102);
                    } else {
                        // 两次密码不一致
                        dealTip(101);
                    }
                    break;

                case 102: {
                    // On success the event is tracked and Alipay is launched. The activity
                    // finishes only if the launch succeeds.
                    if (((AlipayPasswordPresenter) presenter).checkPassword(password)) {
                        LauncherBehaviorTracker.trackAlipayPasswordInputSuccess(AlipayPasswordActivity.this);
                        if (((AlipayPasswordPresenter) presenter).startAlipay(payUrl)) {
                            Logger.debug(TAG, "finish");
                            finish();
                        }
                    } else {
                        // onPasswordWrong decides between re-entry, the retrieval tip and the lock
                        // tips.
                        onPasswordWrong();
                    }
                    break;
                }
                case 103:
                    // Input on keyboard 103 is a verification code, not a password.
                    submitPassword(password);
                    break;
                default:
                    Logger.warning(TAG, "onInputComplete do not care tip type");
                    break;
            }
        }

    };

    private String payUrl;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public AlipayPasswordPresenter newPresenter() {
        return new AlipayPasswordPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_password);
        // Registered here and unregistered in onDestroy so the activity receives
        // CloseAlipayPasswordEvent for its whole life.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        // setIntent must come before initData; otherwise readIntent would read the old intent's
        // action and URL.
        setIntent(intent);
        initData();
    }

    @Subscribe
    public void onClosePasswordEvent(CloseAlipayPasswordEvent event) {
        if (event.isDisabledPeriod()) {
            ToastUtil.show(this, getString(R.string.come_to_time_disable));
        }
        finish();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Drops any pending MSG_SEND_TIMEOUT so it cannot fire after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        tipLayout = (AlipayTipLayout) findViewById(R.id.rl_alipay_tip);
        tipLayout.setAlipayTipCallback(tipCallback);
        keyboardLayout = (AlipayKeyboardLayout) findViewById(R.id.ll_alipay_password_keyboard);
        keyboardLayout.setAlipayKeyboardCallback(keyboardCallback);

        sendProgressLayout = (RelativeLayout) findViewById(R.id.rl_alipay_send_progress);
        // The progress overlay consumes every touch, so the tip or keyboard underneath cannot be
        // used while a request runs.
        sendProgressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        sendProgressView = (AlipaySendProgressView) findViewById(R.id.view_alipay_send_progress);

        validProgressLayout = (RelativeLayout) findViewById(R.id.rl_alipay_valid_progress);
        validProgressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        validProgressView = (AlipaySendProgressView) findViewById(R.id.view_alipay_valid_progress);
    }

    @Override
    public void initData() {
        readIntent();
        // ensureAccountLoaded runs on the IO scheduler, and its result is handled on the main
        // thread; errors are only logged.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(((AlipayPasswordPresenter) presenter).ensureAccountLoaded());
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isPasswordSet) {
                        if (isPasswordSet) {
                            // 设置过密码，校验密码
                            dealTip(103);
                        } else {
                            // 没设置密码，设置密码
                            dealTip(100);
                        }
                    }
                }, RxUtils.logError(TAG + "_initData"));
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        payUrl = intent.getStringExtra(EXTRA_INTENT_DATA);
        // The camera-menu action overrides the extra. An intent with neither action nor extra
        // leaves payUrl null.
        payUrl = TextUtils.equals(action, ACTION_FROM_CAMERA_MENU) ? "alipays://showpage=scanPay" : payUrl;
    }

    public void showValidProgress(boolean state) {
        if (state) {
            ViewUtils.setVisibility(validProgressLayout, View.VISIBLE);
            validProgressView.start();
        } else {
            // Hiding stops the animation first, then removes the overlay from layout.
            validProgressView.clearAnimation();
            ViewUtils.setVisibility(validProgressLayout, View.GONE);
        }
    }

    /**
     * 取回密码操作
     */
    private void dealResetPassword() {
        Logger.debug(TAG, "dealResetPassword sendVerifyCodeSuccessTimestamp = " + lastVerifyCodeSentTime);
        //小于1小时
        if ((System.currentTimeMillis() - lastVerifyCodeSentTime) <= 3600000 ) {
            dealTip(110);
        } else {
            sendVerifyCode();
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // When captcha input is locked, tip 108 is shown and no request is made.
        if (((AlipayPasswordPresenter) presenter).isCaptchaLocked()) {
            dealTip(108);
        } else {
            // Start time used to keep the progress animation up for at least two seconds.
            final long startTime = System.currentTimeMillis();
            showSendProgress(true);
            ((AlipayPasswordPresenter) presenter).resetPassword(new AlipayServeImpl.PasswordCallback() {
                @Override
                public void onSuccess() {
                    // Stored only on success, so a failed send does not start the one-hour wait.
                    lastVerifyCodeSentTime = System.currentTimeMillis();
                    // 进度动画至少展示2秒
                    if (System.currentTimeMillis() - startTime > 2000) {
                        showSendProgress(false);
                        //发送验证码成功
                        dealTip(107);
                    } else {
                        // Example: success 500 ms after start gives a delay of start plus 2000
                        // minus now, that is 1500 ms. The handler then hides the progress and
                        // shows tip 107.
                        handler.sendEmptyMessageDelayed(MSG_SEND_TIMEOUT, startTime + 2000 - System.currentTimeMillis());
                    }
                }

                @Override
                public void onFailure() {
                    // Failure hides the progress at once, with no minimum time, and shows the same
                    // tip code as success.
                    showSendProgress(false);
                    //发送验证码失败
                    dealTip(107);
                }
            });
        }
    }

    /**
     * 显示或关闭获取验证码的动画
     * @param isStart true 显示动画 false 关闭动画
     */
    private void showSendProgress(boolean isStart) {
        if (isStart) {
            ViewUtils.setVisibility(sendProgressLayout, View.VISIBLE);
            sendProgressView.start();
        } else {
            sendProgressView.clearAnimation();
            ViewUtils.setVisibility(sendProgressLayout, View.GONE);
        }
    }

    /**
     * 输入密码错误后的处理
     */
    private void onPasswordWrong() {
        // The lock check comes before the counts. Counts 1 and 2 clear the input for another try,
        // 3 and 4 show retrieval tip 104, and 5 or more show tip 105 with the count.
        int errorCount = ((AlipayPasswordPresenter) presenter).recordPasswordError();
        // 密码已被锁定
        if (((AlipayPasswordPresenter) presenter).isPasswordLocked()) {
            showTip(106, 0);
        } else if (errorCount < 3) {
            // 密码尝试错误，提示重输
            keyboardLayout.setInputViewStatus(false);
        } else if (errorCount < 5) {
            // 密码错误3次，提示取回密码界面
            dealTip(104);
        } else {
            // 密码错误达到5次
            showTip(105, errorCount);
        }
    }

    /**
     * 取回密码验证码已输完提交给服务器
     * @param verifyCode 验证码
     */
    private void submitPassword(String verifyCode) {
        // The overlay stays up until one of the two callbacks hides it.
        showValidProgress(true);
        ((AlipayPasswordPresenter) presenter).validCaptcha(verifyCode, new AlipayServeImpl.CaptchaCallback() {
            @Override
            public void onSuccess() {
                // Hidden first so the result tip is reachable.
                showValidProgress(false);
                LauncherBehaviorTracker.trackAlipayPasswordRetrievalSuccess(AlipayPasswordActivity.this);
                dealTip(109);
                // 清除验证码错误记录
                ((AlipayPasswordPresenter) presenter).clearCaptchaErrors();
            }

            @Override
            public void onFailure() {
                showValidProgress(false);
                ((AlipayPasswordPresenter) presenter).recordCaptchaError();
                if (((AlipayPasswordPresenter) presenter).isCaptchaLocked()) {
                    // 验证码错误次数超限
                    dealTip(108);
                } else {
                    //验证码错误直接重新输入
                    keyboardLayout.setInputViewStatus(false);
                }
            }
        });
    }

    /**
     * 根据类型展示提示
     */
    private void dealTip(final int tipType) {
        // Only tip 104 needs today's error count, which is read on the IO scheduler; every other
        // tip gets 0. The tip appears on the main thread after this method returns.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                if (tipType == 104) {
                    subscriber.onNext(((AlipayPasswordPresenter) presenter).getPasswordTodayErrorCount());
                } else {
                    subscriber.onNext(0);
                }
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer errorCount) {
                        showTip(tipType, errorCount);
                    }
                }, RxUtils.logError(TAG + "_dealTip"));
    }

    private void showTip(int tipType, int errorCount) {
        // Synchronous, unlike dealTip: the tip is shown with its count and the keyboard is hidden.
        tipLayout.setTipType(tipType, errorCount);
        ViewUtils.setVisibility(tipLayout, View.VISIBLE);
        ViewUtils.setVisibility(keyboardLayout, View.GONE);
    }

    /**
     * 设置输入状态 (输入支付宝密码， 输入两次支付宝密码， 输入手机验证码)
     */
    private void setKeyboardState(int keyboardType) {
        // Only the password-check keyboard, type 102, is gated. A lock gives tip 106, five or more
        // errors today give tip 105, and otherwise the keyboard opens. Other types open directly.
        if (keyboardType == 102) {
            if (((AlipayPasswordPresenter) presenter).isPasswordLocked()) {
                // 密码错误次数超载或睡眠
                showTip(106, 0);
            } else {
                int errorCount = ((AlipayPasswordPresenter) presenter).getPasswordTodayErrorCount();
                if (errorCount >= 5) {
                    ViewUtils.setVisibility(tipLayout, View.VISIBLE);
                    ViewUtils.setVisibility(keyboardLayout, View.GONE);
                    // 密码错误达到5次
                    showTip(105, errorCount);
                } else {
                    // 显示密码键盘
                    keyboardLayout.setKeyboardType(keyboardType);
                    ViewUtils.setVisibility(keyboardLayout, View.VISIBLE);
                    ViewUtils.setVisibility(tipLayout, View.GONE);
                }
            }
        } else {
            keyboardLayout.setKeyboardType(keyboardType);
            ViewUtils.setVisibility(keyboardLayout, View.VISIBLE);
            ViewUtils.setVisibility(tipLayout, View.GONE);
        }
    }

}
