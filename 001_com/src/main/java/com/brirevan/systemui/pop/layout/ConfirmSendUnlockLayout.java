/*
 * Shows a confirm popup with cancel and OK buttons. It closes itself through PopWindowManager on
 * each exit path: cancel, OK, a finished swipe, or loss of window focus. OK first asks the manager
 * to hide unlock help toward the settings module's verification-code activity, then hides this
 * popup.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * Description : 未开启解锁码的（提示）
 *
 */
public class ConfirmSendUnlockLayout extends RelativeLayout {

    private static final String TAG = "ConfirmSendUnlockLayout";

    /**
     * Kept from the constructor so the listeners can reach the PopWindowManager singleton. The OK
     * handler uses getContext() instead, which returns the same context passed to super.
     */
    private Context context;

    public ConfirmSendUnlockLayout(Context context) {
        super(context);
        this.context = context;
        // Inflates into this view itself so that initView can find btn_confirm and swipe_layout;
        // calling initView before this would get null from findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_confirm_send_unlock, this);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void initView() {
        DoubleFlatButton dfb = (DoubleFlatButton) findViewById(R.id.btn_confirm);
        dfb.getLeftButton().setText(R.string.cancel);
        dfb.getRightButton().setText(R.string.quick_call_ok);
        dfb.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopWindowManager.getInstance(context).hideConfirmSendUnlock();
            }
        });

        dfb.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the target activity as a fully qualified class name string, then closes
                // this popup the same way the cancel path does.
                PopWindowManager.getInstance(getContext())
                        .hideUnlockHelpByActivity(getContext(),
                                "com.brirevan.setting.module.lockscreen.view.SendVerificationCodeActivity");
                PopWindowManager.getInstance(context).hideConfirmSendUnlock();

            }
        });

        SwipeDismissLayout slideFinish = (SwipeDismissLayout) findViewById(
                R.id.swipe_layout);
        slideFinish.setOnFinishScroll(new SwipeDismissLayout.OnFinishListener2() {
            @Override
            public void onFinish() {
                PopWindowManager.getInstance(context).hideConfirmSendUnlock();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Logger.info(TAG, "onWindowFocusChanged , focus = " + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus, for example when another window takes it, dismisses the popup so it does
        // not linger without input.
        if (!hasWindowFocus) {
            PopWindowManager.getInstance(context).hideConfirmSendUnlock();
        }
    }

}
