/*
 * Tip view that, once scheduleReboot is called, reboots the device after a three-second delay.
 * Attaching and detaching only write log lines.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.status.network.MonitorBehavior;
import com.brirevan.ultraframework.os.PowerManagerEx;

public class InsertSimTipLayout extends RelativeLayout {
    private static final String TAG = "InsertSimTipLayout";

    public InsertSimTipLayout(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_insert_sim_tip, this);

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

    public void scheduleReboot() {
        Logger.debug(TAG, "show " + TAG);

        // The Handler is created on the main looper and not stored. So detaching the view does not
        // stop the delayed reboot, and nothing here can cancel it.
        new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PowerManagerEx pm = PowerManagerEx.getInstance(
                        getContext().getApplicationContext());
                if (pm != null) {
                    pm.reboot("reboot in " + TAG);
                }
                // Runs whether or not PowerManagerEx was available, so the shutdown type is saved
                // even when no reboot was requested.
                MonitorBehavior.saveShutDownType(getContext(), 5);
            }
        }, 3000);
    }
}
