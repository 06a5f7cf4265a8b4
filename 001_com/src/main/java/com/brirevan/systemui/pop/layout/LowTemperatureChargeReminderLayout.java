/*
 * A low-temperature charging reminder that draws the battery level as a bottom-up coloured fill
 * and hides itself through PopWindowManager when OK is tapped.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.Logger;
import com.brirevan.systemui.pop.PopWindowManager;

public class LowTemperatureChargeReminderLayout extends RelativeLayout {
    private static final String TAG = "LowTemperatureChargeRem";
    /**
     * Fill colours: red marks a low level and green any other.
     */
    private final int greenColor = Color.parseColor("#48DF84");
    private final int redColor = Color.parseColor("#FF5959");
    private Button okButton;
    private ProgressBar batteryBar;

    private ClipDrawable greenDrawable;
    private ClipDrawable redDrawable;


    public LowTemperatureChargeReminderLayout(final Context context) {
        this(context, null);
    }

    public LowTemperatureChargeReminderLayout(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LowTemperatureChargeReminderLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(AppResources14.LayoutRes.layout_low_temperature_charge_reminder, this);
        // Vertical clips anchored to the bottom, so the ProgressBar's level fills the colour
        // upward from the bottom edge.
        greenDrawable = new ClipDrawable( new ColorDrawable( greenColor ), Gravity.BOTTOM,ClipDrawable.VERTICAL);
        redDrawable = new ClipDrawable( new ColorDrawable( redColor ), Gravity.BOTTOM,ClipDrawable.VERTICAL);
        okButton = (Button) findViewById(AppResources14.IdRes.btn_ok);
        batteryBar = (ProgressBar) findViewById(AppResources14.IdRes.view_battery);
        // The context captured at construction is the one used to look up the manager on tap.
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide
                PopWindowManager.getInstance(context).hideLowTemperatureCharge();
            }
        });
    }

    /**
     * Levels below 20 use red; 20 and above use green. For example, 19 is red and 20 is green. The
     * drawable is swapped before setProgress so the new level is drawn with the right colour. The
     * same two drawables are reused on every call.
     */
    public void setBatteryLevel(int level) {
        Logger.debug(TAG, "当前电量：" + level);

        if (level < 20) {
            batteryBar.setProgressDrawable( redDrawable );
        } else {
            batteryBar.setProgressDrawable( greenDrawable );
        }
        batteryBar.setProgress(level);
    }
}
