/*
 * Shows a full-screen system-alert dialog where a numeric verification code is typed, then sends
 * it with the device bind number and the given number as a verify request on an IO thread. One
 * dialog is shared through an atomic reference until dismiss releases it. Replies arrive on the
 * main thread and are acted on by DelayedTask runnables posted 1.5 seconds later to a main-looper
 * Handler: a failure hides the progress dialog and shows a message, a success deletes a saved
 * file, notifies the watch-loss presenter, shows the recovery state and dismisses.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.watchloss.IWatchLossServicePresenter;
import com.brirevan.keyguard.watchloss.VerifyWatchLossRequest;
import com.brirevan.keyguard.watchloss.WatchLossLayout;
import com.brirevan.ui.widget.button.BigSolidButton;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.NetworkUtils;

import java.util.concurrent.atomic.AtomicReference;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;

/**
 * 手表挂失解挂码输入弹框
 *
 */
public class WatchLossVerifyDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "VerifyCodeDialog";

    /**
     * Shared dialog; only getInstance sets it and only dismiss clears it, and only while it still
     * holds that same dialog.
     */
    private static final AtomicReference<WatchLossVerifyDialog> INSTANCE = new AtomicReference<>();

    private Context context;
    private String number;
    /**
     * Read once in the constructor; if empty, verifyCode returns without showing any message.
     */
    private String bindNumber;

    private EditText codeInput;
    private TextView inputMark;
    private BigSolidButton sureButton;
    private RelativeLayout codeView;
    private ReleaseLockDialog resolvingDialog;

    private TextView toastView;
    private Handler handler;
    private Runnable focusTask;
    private Runnable successTask;
    private Runnable errorTask;
    private final WatchLossHttp watchLossApi;
    private Subscription verifySubscription;
    /**
     * Time of the last shown message; showToast drops messages within 1500 ms of it.
     */
    private long lastToastTime;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, posting a new task 600 ms later that
        // dismisses PhoneNumberInputDialog; focusTask keeps only the latest, so dismiss can cancel
        // only that one.
        focusTask = new DelayedTask(1);
        handler.postDelayed(focusTask, 600);
    }

    private WatchLossVerifyDialog(Context context, String number) {
        super(context, R.style.code_popup_style);
        this.watchLossApi = new WatchLossHttp(context);
        this.bindNumber = new DeviceInfo5(context).getBindNumber();
        this.context = context;
        this.number = number;
        // The system-alert window type lets the dialog appear without an activity window, which
        // Android allows only with the overlay permission.
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Main-looper handler, so DelayedTask work runs on the UI thread whichever thread posts
        // it.
        this.handler = new Handler(Looper.getMainLooper());

        initViews();
        adjustWindowSize();
    }

    /**
     * Returns the existing dialog, ignoring context and name; otherwise builds one and tries to
     * install it. If another thread installs first, compareAndSet fails, the extra dialog is
     * dropped and the loop returns the winner.
     */
    public static WatchLossVerifyDialog getInstance(Context context, String name) {
        while (true) {
            WatchLossVerifyDialog instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }

            instance = new WatchLossVerifyDialog(context, name);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }


    private void initViews() {
        setContentView(R.layout.dialog_indentify_code);

        this.codeInput = findViewById(R.id.et_input_content);
        this.inputMark = findViewById(R.id.tv_input_mark);
        this.sureButton = findViewById(R.id.btn_name_sure);
        this.codeView = findViewById(R.id.rl_code_view);
        this.toastView = findViewById(R.id.tv_toast_inner);

        sureButton.setOnClickListener(this);
        codeInput.setHint(context.getString(R.string.string_input_identify_code));

        SpannableString mark = new SpannableString(context.getString(R.string.string_send_identify_code));
        // Colors characters 3 to 6 of the prompt (end 7 is exclusive); a text shorter than 7
        // characters makes setSpan throw.
        mark.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_999999)), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputMark.setText(mark);
    }

    private void adjustWindowSize() {
        // Stretches the window to the full display size in pixels; any exception is ignored and
        // the default size stays.
        try {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            lp.width = displayMetrics.widthPixels;
            lp.height = displayMetrics.heightPixels;
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_name_sure) {
            verifyCode(codeInput.getText().toString());
        }
    }

    /**
     * Checks in order the bind number, the number (at least 6 characters), the code (3 to 10
     * characters, all digits), the parsed value and the network; the first failure ends the call,
     * with a message except for the bind number.
     */
    private void verifyCode(String code) {
        if (TextUtils.isEmpty(bindNumber)) {
            Logger.debug(TAG, "removeWatchLoss bindNumber can not be null");
            return;
        }

        if (TextUtils.isEmpty(number) || number.length() < 6) {
            Logger.debug(TAG, "removeWatchLoss number can not be null");
            showToast(context.getString(R.string.string_wrong_number));
            return;
        }

        if (TextUtils.isEmpty(code) || code.length() < 3 || code.length() > 10 || !isAllDigits(code)) {
            Logger.debug(TAG, "removeWatchLoss code can not be null");
            showToast(context.getString(R.string.alipay_input_verify_code_lock_title));
            return;
        }

        // A 10-digit code such as "9999999999" passes the digit check but exceeds
        // Integer.MAX_VALUE, so parseInt throws and intCode stays -1; a successful parse never
        // gives -1 because minus signs were already rejected.
        int intCode = -1;
        try {
            intCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
        }
        if (intCode == -1) {
            showToast(context.getString(R.string.alipay_input_verify_code_lock_title));
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            showToast(context.getString(R.string.network_not_use));
            return;
        }
        // The progress dialog stays up until a task runs: the failure task hides it and the
        // success task switches it to the recovery state.
        showResolveLocking();
        VerifyWatchLossRequest verifyWatchLossRequest = new VerifyWatchLossRequest();
        verifyWatchLossRequest.setBindNumber(bindNumber);
        verifyWatchLossRequest.setIdentifyCode(intCode);
        verifyWatchLossRequest.setNumber(Long.valueOf(number));
        // Work runs on an IO thread and results arrive on the main thread; the subscription is
        // kept so dismiss can cancel it.
        verifySubscription = watchLossApi.verifyWatchLoss(verifyWatchLossRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<Boolean>() {

                    @Override
                    public void onNext(Boolean verifySuccess) {
                        // A null reply counts as false; both failure paths wait 1500 ms before
                        // hiding progress and showing the message.
                        if (verifySuccess == null || !verifySuccess) {
                            errorTask = new DelayedTask(2);
                            handler.postDelayed(errorTask, 1500);
                            Logger.debug(TAG, "removeWatchLoss send a wrong number");
                            return;
                        }
                        successTask = new DelayedTask(3);
                        handler.postDelayed(successTask, 1500);
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorTask = new DelayedTask(2);
                        handler.postDelayed(errorTask, 1500);
                        Logger.debug(TAG, "current error = " + e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    private void showResolveLocking() {
        Logger.debug(TAG, "showResolveLocking");
        resolvingDialog = ReleaseLockDialog.getInstance(context);
        resolvingDialog.show();
    }

    private void hideResolveLocking() {
        Logger.debug(TAG, "hideResolveLocking");
        if (resolvingDialog != null && resolvingDialog.isShowing()) {
            resolvingDialog.dismiss();
        }
    }

    private void showRecoverSystemDialog() {
        Logger.debug(TAG, "showRecoverSystemDialog");
        // Acts only while the progress dialog is still showing, so it does nothing if that dialog
        // was already closed.
        if (resolvingDialog != null && resolvingDialog.isShowing()) {
            resolvingDialog.showRecoverSuccess();
        }
    }

    private boolean isAllDigits(String str){
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    private void showToast(String message) {
        // Example: a message at t=0 is shown, one at t=1000 ms is dropped, one at t=1600 ms is
        // shown.
        if (System.currentTimeMillis() - lastToastTime < 1500L) {
            return;
        }
        lastToastTime = System.currentTimeMillis();
        TimedTextHelper.showTemporaryText(toastView, message);
    }

    /**
     * 移除延迟任务并释放单例。
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Pending tasks are removed after the window closes. INSTANCE is cleared last if it still
        // holds this dialog, so a later getInstance builds a new dialog.
        if (verifySubscription != null) {
            // Unsubscribing stops a late reply from posting new tasks after the dialog closes.
            verifySubscription.unsubscribe();
        }
        removeCallback(focusTask);
        removeCallback(successTask);
        removeCallback(errorTask);
        INSTANCE.compareAndSet(this, null);
    }

    private void removeCallback(Runnable task) {
        if (handler != null && task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * Non-static, so it uses the outer dialog's context and methods; action 1 closes the
     * phone-number dialog, 2 handles a failure, 3 a success, and other values do nothing.
     */
    class DelayedTask implements Runnable {

        /**
         * 动作标识
         */
        private int action;

        private DelayedTask(int action) {
            this.action = action;
        }

        @Override
        public void run() {
            switch (action) {
                case 1:
                    PhoneNumberInputDialog.getInstance(context).dismiss();
                    break;
                case 2:
                    hideResolveLocking();
                    WatchLossVerifyDialog.this.showToast(context.getString(R.string.alipay_input_verify_code_lock_title));
                    break;
                case 3:
                    // Success steps run in order: delete the saved file, notify the presenter if
                    // one is registered, show the recovery state, then dismiss, which also cancels
                    // tasks still pending.
                    FileUtils.deleteFile(WatchLossLayout.FACTORY_RESET_BACK_PATH + "last_lossSwitch.txt");
                    IWatchLossServicePresenter watchLossService = (IWatchLossServicePresenter) ModeManager.getInstance().getPresenter(Mode.WATCH_LOSS);
                    if (watchLossService != null) {
                        watchLossService.onVerifySuccess();
                    }
                    showRecoverSystemDialog();
                    WatchLossVerifyDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
