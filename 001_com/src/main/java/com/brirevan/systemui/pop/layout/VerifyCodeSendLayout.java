/*
 * Code-entry pop-up of the parent verification flow. The user types a code and presses Enter. The
 * key listener checks the network, then sends the device id and code to
 * CodeVerifyRepository.requestPublicKey. On check result "1" the returned public key goes to
 * RsaAuthManager, and the store outcome is shown on the main thread. Each outcome appears through
 * PopWindowManager.showVerifyCodeResult and is reported through ParentVerifyStats, except a null
 * response, which does neither. A finished swipe hides the pop-up only while the screen is
 * interactive, so the screen-off finish raised by SwipeDismissLayout leaves it open.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.CodeVerifyRepository;
import com.brirevan.i3launcher.DeviceInfo5;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.ParentVerifyStats;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.utils.system.NetworkUtils;

/**
 * 提示家长输入验证码
 */
public class VerifyCodeSendLayout extends RelativeLayout {

    private static final String TAG = "[verify]VerifyCodeSendLayout";

    public VerifyCodeSendLayout(Context context) {
        this(context, null);
    }

    public VerifyCodeSendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeSendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        Context wrapperContext = new ContextThemeWrapper(context, R.style.CustomTitleBar);
        View rootView = LayoutInflater.from(wrapperContext).inflate(R.layout.layout_key_verify_code, this);
        SwipeDismissLayout swipeDismissLayout = findViewById(R.id.swipe_layout);
        // ScreenUtil.isScreenInteractive separates a user swipe from the screen-off finish, which
        // also arrives through this listener.
        swipeDismissLayout.setOnFinishScroll(() -> {
            if (ScreenUtil.isScreenInteractive(context)) {
                PopWindowManager.getInstance(context).hideVerifyCodeSend();
            }
        });

        rootView.findViewById(R.id.tv_contact_parent).setOnClickListener(v ->
                PopWindowManager.getInstance(context).showQuickDial(true, false));
        EditText editText = rootView.findViewById(R.id.edit_verify_code);
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Trimming makes whitespace-only input count as empty, so such input never starts a
            // request.
            String inputContent = editText.getText().toString().trim();
            Logger.debug(TAG, "onKey:keyCode=" + keyCode + ",inputContent=" +inputContent);
            // Only an Enter key-down with non-blank input starts verification. Any other key
            // is left unconsumed so the EditText handles it normally.
            if (KeyEvent.KEYCODE_ENTER == keyCode && !TextUtils.isEmpty(inputContent)) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    // The Enter's key-up sends nothing more and is consumed as its key-down was.
                    return NetworkUtils.isNetworkConnected(context);
                }
                // Without network, the failure is reported and shown at once and no request is
                // sent. Returning false leaves the Enter key unconsumed.
                if(!NetworkUtils.isNetworkConnected(context)){
                    ParentVerifyStats.reportVerifyBindCode(context, false, "network error");
                    PopWindowManager.getInstance(context).showVerifyCodeResult(false, context.getString(R.string.network_error));
                    return false;
                }
                // The answer arrives asynchronously, and the listener returns true before it
                // comes. Nothing here chooses the thread the subscriber runs on.
                new CodeVerifyRepository(context).requestPublicKey(new DeviceInfo5(context).getDeviceId(), inputContent)
                        .subscribe(bean -> {
                    // A null response shows nothing and reports nothing, and the pop-up stays
                    // open.
                    if (bean == null) {
                        Logger.debug(TAG, "bean is null");
                        return;
                    }
                    Logger.info(TAG, "onNext getCheckResult : " + bean.getCheckResult());
                    if ("1".equals(bean.getCheckResult())) {//校验成功
                        // The key is stored inside callOnMain, and its boolean result is observed
                        // on the main thread. That result becomes the success flag of the result
                        // pop-up, whose button on success also closes this pop-up.
                        RxUtils.callOnMain(() -> {
                            String publicKey = bean.getPublicKey();
                            boolean updateResult = RsaAuthManager.getInstance().updateSelfRsaPublicKey(publicKey);
                            Logger.info(TAG, "updateResult : "+ updateResult);
                            return updateResult;
                        }).observeOn(MainThreadScheduler.mainThread()).subscribe(updateResult -> {
                            PopWindowManager.getInstance(context).showVerifyCodeResult(updateResult, null);
                            // 上报公钥更换结果
                            ParentVerifyStats.reportVerifyBindCode(context, updateResult, null);
                        }, e -> {
                            // If storing the key throws, a failure is shown and this pop-up
                            // closes, but no stats report is sent.
                            Logger.error(TAG, "updateSelfRsaPublicKey", e);
                            PopWindowManager.getInstance(context).showVerifyCodeResult(false, null);
                            PopWindowManager.getInstance(context).hideVerifyCodeSend();
                        });
                        return;
                    }

                    // Result "2" is reported as "number limited" and also closes this pop-up. Any
                    // other value leaves it open, so another code can be entered.
                    if ("2".equals(bean.getCheckResult())) {
                        PopWindowManager.getInstance(context).showVerifyCodeResult(false, null);
                        PopWindowManager.getInstance(context).hideVerifyCodeSend();
                        // 上报校验码次数已达上限失败
                        ParentVerifyStats.reportVerifyBindCode(context, false, "number limited");
                    } else {
                        // 其他情况提示失败
                        PopWindowManager.getInstance(context).showVerifyCodeResult(false, null);
                        // 上报校验码错误导致失败
                        ParentVerifyStats.reportVerifyBindCode(context, false, "code error");
                    }
                }, e -> {
                    // Any request error is reported as a network error, and this pop-up is not
                    // hidden.
                    Logger.error(TAG, "onError", e);
                    PopWindowManager.getInstance(context).showVerifyCodeResult(false, null);
                    // 上报网络错误导致失败
                    ParentVerifyStats.reportVerifyBindCode(context, false, "network error");
                });
                // The Enter key-down is consumed once the request has been started.
                return true;
            }
            return false;
        });
    }
}
