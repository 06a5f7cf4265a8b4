/*
 * Shows the shutdown hint layout and schedules a device reboot after a language change. Both
 * scheduling methods post the same reboot task, with reason "Change Language", on a Handler bound
 * to the main looper; they differ only in delay, 3000 ms or 10000 ms.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.Logger;
import com.brirevan.ultraframework.os.PowerManagerEx;

public class ChangeLanguageLayout extends RelativeLayout {
    private static final String TAG = "ChangeLanguageLayout";

    public ChangeLanguageLayout(Context context) {
        this(context, null);
    }

    public ChangeLanguageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeLanguageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(AppResources14.layout.layout_shutdown_hint, this);
    }

    /**
     * The Handler is separate from the view, so the reboot still runs if the view is detached
     * before the delay ends, and nothing here cancels it; calling both methods posts two reboot
     * tasks.
     */
    public void scheduleRebootShort() {
        Logger.info(TAG, "Change Watch Language, reboot device");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(getContext()
                                                                                   .getApplicationContext());
                // The reboot is requested through the application context and skipped when
                // PowerManagerEx returns null.
                if (powerManagerEx != null) {
                    powerManagerEx.reboot("Change Language");
                }
            }
        }, 3000);
    }

    public void scheduleRebootLong() {
        Logger.info(TAG, "Change Watch Language, reboot device");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(getContext()
                                                                                   .getApplicationContext());
                if (powerManagerEx != null) {
                    powerManagerEx.reboot("Change Language");
                }
            }
        }, 10000);
    }
}
