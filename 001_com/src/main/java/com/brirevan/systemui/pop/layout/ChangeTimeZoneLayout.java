/*
 * Shows the time-zone shutdown hint layout and reboots the device after a delay the caller
 * chooses, putting the default time zone ID in the reboot reason.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.Logger;
import com.brirevan.ultraframework.os.PowerManagerEx;

import java.util.TimeZone;

public class ChangeTimeZoneLayout extends RelativeLayout {
    private static final String TAG = "ChangeLanguageLayout";

    public ChangeTimeZoneLayout(Context context) {
        this(context, null);
    }

    public ChangeTimeZoneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeTimeZoneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(AppResources14.layout.layout_shutdown_timezone, this);
    }

    /**
     * Uses View.postDelayed, so the task goes through this view, and Android holds it until the
     * view is attached if it is not yet. The zone ID is read when the task runs, giving a reason
     * such as "Change TimeZone-Europe/London".
     */
    public void scheduleReboot(long delayMills) {
        Logger.info(TAG, "Change Watch TimeZone, reboot device");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(getContext()
                                                                                   .getApplicationContext());
                if (powerManagerEx != null) {
                    powerManagerEx.reboot("Change TimeZone-" + TimeZone.getDefault().getID());
                }
            }
        }, delayMills);
    }
}
