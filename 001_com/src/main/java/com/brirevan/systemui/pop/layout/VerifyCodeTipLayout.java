/*
 * First pop-up of the verification flow; its button asks the server to send a code for the parent.
 * sendVerifyCode checks the network and calls requestRandCode with the device id, then handles the
 * returned string in doOnNext. "1", empty or null opens the code-entry pop-up. "2" shows a
 * count-limited result and hides this tip after a delay. Any other value shows a network-error
 * toast. Each of these branches reports through ParentVerifyStats. A finished swipe hides the tip
 * only while the screen is interactive.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.CodeVerifyRepository;
import com.brirevan.i3launcher.DeviceInfo5;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ParentVerifyStats;
import com.brirevan.i3launcher.R;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.utils.system.NetworkUtils;

/**
 * 提示邀请家长进行验证
 */
public class VerifyCodeTipLayout extends RelativeLayout {

    private static final String TAG = "[verify]VerifyCodeTipLayout";

    public VerifyCodeTipLayout(Context context) {
        this(context, null);
    }

    public VerifyCodeTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        Context wrapperContext = new ContextThemeWrapper(context, R.style.CustomTitleBar);
        View view = LayoutInflater.from(wrapperContext).inflate(R.layout.layout_key_verify, this);
        SwipeDismissLayout swipeDismissLayout = findViewById(R.id.swipe_layout);
        swipeDismissLayout.setOnFinishScroll(new SwipeDismissLayout.OnFinishListener2() {
            @Override
            public void onFinish() {
                // The interactivity check separates a user swipe from the screen-off finish, which
                // also calls this listener.
                if (ScreenUtil.isScreenInteractive(context)) {
                    PopWindowManager.getInstance(context).hideVerifyCodeTip();
                }
            }
        });

        LongHollowButton btn = view.findViewById(R.id.btn_verify_i_know);
        btn.getTv().setText(R.string.invite_parent_to_verify);
        // The button label invites the parent to verify; tapping it sends the code request.
        btn.setOnClickListener(v -> sendVerifyCode(context, v));
    }

    /**
     * 发送校验码
     */
    private void sendVerifyCode(final Context context, View v) {
        // 判断网络连接情况
        if(!NetworkUtils.isNetworkConnected(context)){
            // Without network, only a toast and a stats report happen, and no request is sent.
            ToastUtil.showToast(context, context.getString(R.string.network_error));
            ParentVerifyStats.reportSendParentVerify(context, false, "network error");
            return;
        }

        CodeVerifyRepository repository = new CodeVerifyRepository(context);
        repository.requestRandCode(new DeviceInfo5(context).getDeviceId())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleCheckResult((String) o);
                    }

                    public void handleCheckResult(String code) {
                        Logger.info(TAG, "onNext : " + code);
                        // TextUtils.isEmpty is also true for null, so a null code is handled as
                        // success as well.
                        if ("1".equals(code) || TextUtils.isEmpty(code)) { // 返回为空也按成功处理
                            PopWindowManager.getInstance(context).showVerifyCodeSend();
                            ParentVerifyStats.reportSendParentVerify(context, true, null);
                            return;
                        }
                        if ("2".equals(code)) {
                            PopWindowManager.getInstance(context).showVerifyCodeResult(false, context.getString(R.string.count_limited));
                            // 延时后再隐藏界面
                            RxUtils.runAfterBackground(() -> PopWindowManager.getInstance(context).hideVerifyCodeTip(), 200L);
                            ParentVerifyStats.reportSendParentVerify(context, false, "number limited");
                        } else {
                            // 其他情况提示网络失败
                            ToastUtil.showToast(context, context.getString(R.string.network_error));
                            ParentVerifyStats.reportSendParentVerify(context, false, "network error");
                        }
                    }
                })
                .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }
}
