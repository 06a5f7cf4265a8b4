/*
 * Shows the factory-reset notice and, once showRecoverTip is called, wipes user data after 3000
 * ms. The key picks which of three notice views is visible and is added to the wipe reason.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.ultraframework.os.RecoverySystemEx;

/**
 * 恢复出厂设置界面
 */
public class RecoverTipLayout extends RelativeLayout {

    private static final String TAG = "RecoverTipLayout";

    public RecoverTipLayout(Context context) {
        super(context);
        // 显示恢复出厂设置页面
        LayoutInflater.from(context).inflate(R.layout.layout_recover_tip, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
    }

    /**
     * key 1 shows only the reboot tip and key 2 only the restore tip. Any other key shows the
     * dismiss layout instead. Whatever the key, the wipe is posted to the main looper after 3000
     * ms with the reason "WipeUserData_" plus the key, for example "WipeUserData_2".
     */
    public void showRecoverTip(final int key) {
        LinearLayout dismissRecoverLayout = (LinearLayout) findViewById(R.id.rl_recover_dismiss_tip);
        TextView rebootRecoverTip = (TextView) findViewById(R.id.recover_reboot_tip);
        TextView restoreRecoverTip = (TextView) findViewById(R.id.recover_restore_tip);
        if (key == 1) {
            restoreRecoverTip.setVisibility(View.GONE);
            dismissRecoverLayout.setVisibility(View.GONE);
            rebootRecoverTip.setVisibility(View.VISIBLE);
        } else if (key == 2) {
            rebootRecoverTip.setVisibility(View.GONE);
            dismissRecoverLayout.setVisibility(View.GONE);
            restoreRecoverTip.setVisibility(View.VISIBLE);
        } else {
            restoreRecoverTip.setVisibility(View.GONE);
            rebootRecoverTip.setVisibility(View.GONE);
            dismissRecoverLayout.setVisibility(View.VISIBLE);
        }
        Handler handler = new Handler(getContext().getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecoverySystemEx.rebootWipeUserData(getContext(), "WipeUserData_" + key);
            }
        }, 3000);
    }
}
