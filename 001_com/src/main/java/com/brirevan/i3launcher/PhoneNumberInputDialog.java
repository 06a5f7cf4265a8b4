/*
 * Lets the user enter a phone number and sends it with the stored bind number as a watch-loss
 * removal request, opening WatchLossVerifyDialog when the server answers true. One dialog at a
 * time is shared through getInstance, and dismiss clears it so the next call builds a fresh one. A
 * sure-button click runs onClick and then submitNumber, which checks the input and the network
 * before the request runs on the io scheduler. The result is delivered on the main thread. Errors
 * and rejections show a short text in toastText, throttled by showToast.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import rx.Subscriber;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.keyguard.watchloss.WatchLossBeanRequest;
import com.brirevan.ui.widget.button.BigSolidButton;
import com.brirevan.utils.system.NetworkUtils;

import java.util.concurrent.atomic.AtomicReference;

public class PhoneNumberInputDialog extends Dialog
        implements View.OnClickListener {

    private static final String TAG = "PhoneNumberInputDialog";

    /**
     * Holds the shown instance or null. getInstance and dismiss are the only places that write it.
     */
    private static final AtomicReference<PhoneNumberInputDialog> instance = new AtomicReference<>();

    private final WatchLossHttp watchLossHttp;
    private TextView toastText;

    private final Context context;
    private EditText phoneInput;
    private TextView markText;
    private BigSolidButton sureButton;

    /**
     * Time of the last shown message. showToast uses it to drop any message that arrives within
     * 1.5 s.
     */
    private long lastToastTime;
    private final String bindNumber;

    private PhoneNumberInputDialog(Context context) {
        super(context, R.style.code_popup_style);
        watchLossHttp = new WatchLossHttp(context);
        // Read once at construction, so a bind number set later is not seen until a new instance
        // is built after dismiss.
        bindNumber = DeviceInfo3.getBindNumber();
        this.context = context;
        // A system alert window draws above other apps, which Android allows only with the overlay
        // permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        initViews();
        adjustWindowSize();
    }

    public static PhoneNumberInputDialog getInstance(Context context) {
        // Compare-and-set loop: if another thread stores an instance first, the dialog built here
        // is discarded and the loop returns the stored one.
        for (;;) {
            PhoneNumberInputDialog current = instance.get();
            if (current != null) {
                return current;
            }
            current = new PhoneNumberInputDialog(context);
            if (instance.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_phone_input);
        phoneInput = (EditText) findViewById(R.id.et_input_content);
        markText = (TextView) findViewById(R.id.tv_input_mark);
        toastText = (TextView) findViewById(R.id.tv_toast_inner);

        sureButton = (BigSolidButton) findViewById(R.id.btn_name_sure);
        sureButton.setOnClickListener(this);
        Resources res = context.getResources();
        phoneInput.setHint(context.getString(R.string.string_input_phone));
        SpannableString sp = new SpannableString(context.getString(R.string.string_input_parent_phone));
        // Colors the characters from index 3 to the end white. setSpan throws if the string is
        // shorter than 3 characters.
        sp.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_ffffff)),3,sp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        markText.setText(sp);
    }

    private void adjustWindowSize() {
        try {
            Window win = getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            win.setAttributes(lp);

        } catch (Exception ex) {
            Logger.error(TAG, "get parameter error = " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_name_sure) {
            String phoneNumber = phoneInput.getText().toString();
            submitNumber(phoneNumber);
        }
    }

    /**
     * Returns true for an empty string, but submitNumber rejects empty input before it calls this.
     */
    private boolean isAllDigits(String string) {
        for (int i = 0; i < string.length(); ++i) {
            char current = string.charAt(i);
            if (!Character.isDigit(current)) {
                return false;
            }
        }
        return true;
    }

    private void submitNumber(final String number) {

        // With no bind number nothing is sent, and unlike the checks below, no message is shown.
        if (TextUtils.isEmpty(bindNumber)) {
            Logger.debug(TAG, "removeWatchLoss bindNumber can not be null");
            return;
        }

        // For example, 12345 fails the length check and 12345a fails the digit check, and both
        // show the wrong-number text.
        if (TextUtils.isEmpty(number) || number.length() < 6
                || !isAllDigits(number)) {
            Logger.debug(TAG, "removeWatchLoss number can not be null");
            showToast(context.getString(R.string.string_wrong_number));
            return;
        }

        // The request goes ahead if either check reports a connection. The network message appears
        // only when both fail.
        if (!NetworkUtils.isNetworkConnected(context)
                && !NetworkUtils.isMobileNetworkConnected(context)) {
            showToast(context.getString(R.string.network_not_use));
            return;
        }

        WatchLossBeanRequest request = new WatchLossBeanRequest();
        request.setBindNumber(bindNumber);
        // Digit strings too long for a long, 19 or more digits, make Long.valueOf throw
        // NumberFormatException and show the wrong-number text.
        try {
            request.setNumber(Long.valueOf(number));
        } catch (NumberFormatException e) {
            showToast(context.getString(R.string.string_wrong_number));
            return;
        }
        watchLossHttp.removeWatchLoss(request)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(context.getString(
                                R.string.string_wrong_number));
                        Logger.debug(TAG, "current error = " + e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean t) {
                        // t is a boxed Boolean, so the null check stops an empty result from
                        // unboxing into a NullPointerException.
                        if (t != null && t) {
                            WatchLossVerifyDialog.getInstance(context,number).show();
                        } else {
                            showToast(context.getString(
                                    R.string.string_wrong_number));
                            Logger.debug(TAG,
                                    "removeWatchLoss send a wrong number");
                        }
                    }
                });
    }

    private void showToast(String text) {
        long nowTime = System.currentTimeMillis();
        // Drops any message that comes less than 1500 ms after the last shown one, so rapid failed
        // submits show one text instead of replacing it each time.
        if (nowTime - lastToastTime < 1500) {
            return;
        }

        lastToastTime = nowTime;
        TimedTextHelper.showTemporaryText(toastText, text);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The instance is cleared after super.dismiss, so the next getInstance builds a new dialog
        // that reads the bind number again.
        instance.set(null);
    }
}
