/*
 * Shows the battery level as white text on the unlock screen and keeps it current. The text is
 * rebuilt from BatteryMonitor's level when the view registers and on each battery change the
 * monitor reports; plug and quick-charge events leave it unchanged. Registration happens on attach
 * and on each focus gain, and the listener is removed on focus loss and on detach. getBatteryIcon
 * separately maps a level to one of ten drawables.
 */
package com.brirevan.keyguard.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.BatteryMonitor;
import com.brirevan.i3launcher.BatteryState;

public class UnlockBatteryView extends AppCompatTextView {
    private static final String TAG = "UnlockBatteryView";

    private Context context;

    /**
     * Only onBatteryChanged reacts, and it ignores its arguments, reading the level again from
     * BatteryMonitor instead.
     */
    private BatteryState.BatteryListener batteryListener = new BatteryState.BatteryListener() {
        @Override
        public void onBatteryChanged(int level, boolean pluged, boolean isFull, boolean overheat, boolean isGone) {
            updateBatteryText();
        }

        @Override
        public void onPluggedChanged(boolean pluged) {

        }

        @Override
        public void onQuickChargeChanged(boolean isQuickCharge) {

        }
    };


    public UnlockBatteryView(Context context) {
        this(context, null);
    }

    public UnlockBatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnlockBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setTextColor(Color.WHITE);
        setTextSize(14);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        register();
    }

    /**
     * The text is refreshed before the listener is added, so a level is shown even if no change
     * event arrives afterwards.
     */
    private void register(){
        updateBatteryText();
        BatteryMonitor.getInstance(context).addListener(batteryListener);
    }

    /**
     * The label is the battery_level string, then the numeric level, then the percent string; a
     * level of 57 gives the prefix, 57, then the suffix. Without a stored context it returns and
     * leaves the text as it was.
     */
    private void updateBatteryText(){
        if (context==null)return;
        int batteryLevel = BatteryMonitor.getInstance(context).getLevel();
        setText(context.getString(AppResources14.StringRes.battery_level)+batteryLevel+getResources().getString(AppResources14.StringRes.percent));
    }

    private void unregister() {
        BatteryMonitor.getInstance(context).removeListener(batteryListener);
    }

    /**
     * Listening follows window focus, so updates stop while the window lacks focus and the text is
     * refreshed when focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if (focus){
            register();
        }else {
            unregister();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregister();
    }

    /**
     * @param batteryLevel 电池电量
     * @return  返回电池适配电量图标
     */
    public int getBatteryIcon(int batteryLevel) {
        // Thresholds are tested from the top down and the first one met wins: 100 or more gives
        // icon 10, 95 gives 9, 25 falls into the 10-and-up band and gives 2, and anything below
        // 10, negatives included, gives 1.
        int resId;
        if (batteryLevel >= 100) {
            resId = AppResources14.DrawableIds.ic_unlock_battery_10;
        } else if (batteryLevel >= 90) {
            resId = AppResources14.DrawableIds.ic_unlock_battery_9;
        } else if (batteryLevel >= 80) {
            resId = AppResources14.DrawableIds.ic_unlock_battery_8;
        } else if (batteryLevel >= 70) {
            resId = AppResources14.DrawableIds.ic_unlock_battery_7;
        } else if (batteryLevel >= 60) {
            resId = AppResources14.DrawableIds.ic_unlock_battery_6;
        } else if (batteryLevel >= 50) {
            resId = AppResources14.DrawableIds.ic_unlock_battery_5;
        } else if (batteryLevel >= 40) {
            resId = AppResources14.DrawableIds.ic_unlock_battery_4;
        } else if (batteryLevel >= 30) {
            resId = AppResources14.DrawableIds.ic_unlock_battery_3;
        } else if (batteryLevel >= 10) {
            resId = AppResources14.DrawableIds.ic_unlock_battery_2;
        } else {
            resId = AppResources14.DrawableIds.ic_unlock_battery_1;
        }
        return resId;
    }
}
