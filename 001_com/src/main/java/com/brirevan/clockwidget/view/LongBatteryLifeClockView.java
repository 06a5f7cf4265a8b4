/*
 * Shows a clock for the long-battery mode that adds a tip with the estimated remaining time in
 * minutes and swaps background images by battery level. The remaining time arrives either by a
 * broadcast, handled by a receiver registered in the constructor and removed in onRelease, or by
 * asking the long-battery presenter from ModeManager when no positive value is held. Both paths
 * show the same low-power text at one minute or less, or a formatted hint with a coloured leading
 * label otherwise.
 */
package com.brirevan.clockwidget.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.brirevan.i3launcher.AppResources3;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.longbattery.service.ILongBatteryServicePresenter;

public class LongBatteryLifeClockView extends BaseModeClockView {
    private static final String TAG = "LongBatteryLifeClockView";
    private static final int FULL_LEVEL = 100;
    private static final int HIGH_LEVEL = 80;
    private static final int MID_LEVEL = 60;
    private static final int LOW_LEVEL = 40;
    private static final int CRITICAL_LEVEL = 20;

    /**
     * Remaining time in minutes once converted; 0 or less means no value is held and the presenter
     * is asked on the next refresh.
     */
    private int availableTime = 0;
    /**
     * Background images from the lowest to the highest battery band, chosen by updateBattery.
     */
    private static final int backgroundIds[] = new int[]{
            AppResources3.DrawableIds.ic_bg_endurance_1,
            AppResources3.DrawableIds.ic_bg_endurance_2,
            AppResources3.DrawableIds.ic_bg_endurance_3,
            AppResources3.DrawableIds.ic_bg_endurance_4,
            AppResources3.DrawableIds.ic_bg_endurance_5
    };

    public LongBatteryLifeClockView(Context context) {
        super(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.i3launcher.action.LONG_BATTERY_AVAILABLE_TIME_CHANGED");
        // The receiver stays registered until onRelease unregisters it through getContext().
        context.registerReceiver(timeReceiver, intentFilter);
    }

    public void onRelease(){
        Logger.info(TAG, "onRelease");
        if(timeReceiver != null)
        getContext().unregisterReceiver(timeReceiver);
    }

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) return;
            if (TextUtils.equals(intent.getAction(), "com.brirevan.i3launcher.action.LONG_BATTERY_AVAILABLE_TIME_CHANGED")) {
                // The extra defaults to 0 when absent, which converts to 0 and shows the low-power
                // text.
                availableTime = intent.getIntExtra("availableTime", 0);
                Logger.info(TAG, "onReceive ; " + intent.getAction() + " ; time = " + availableTime);
                availableTime = convertToMinutes(availableTime);
                Logger.info(TAG, "time  = " + availableTime);
                if (availableTime <= 1) {
                    tipText.setText(getContext().getString(AppResources3.StringIds.long_battery_fragment_low_power));
                    return;
                } else {
                    String constString = getContext().getString(AppResources3.StringIds.long_battery);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(wrapText(String.format(
                            getContext().getString(AppResources3.StringIds.long_battery_life_clock_hint),
                            constString,
                            Math.max(availableTime, 0))));
                    // The colour span starts at index 0 and covers one character more than the
                    // label string, so it highlights the start of the formatted hint.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc04e")),
                            0,
                            constString.length() + 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tipText.setText(spannableStringBuilder);
                }
            }
        }
    };



    @Override
    protected void setupMode() {
        refreshAvailableTime();
    }

    /**
     * Treats the input as seconds: values of 0 or less pass through, 1 to 60 become 1, and larger
     * values are divided by 60 and rounded half up; e.g., 90 gives 2 and 150 gives 3.
     */
    private int convertToMinutes(long availableTime) {
        if(availableTime <= 0) return (int) availableTime;
        if (availableTime <= 60)
            return 1;
        return (int) Math.round((double)availableTime / 60);
    }

    @Override
    public void updateTime() {
        // Each time tick also redraws the tip from the held time.
        super.updateTime();
        refreshAvailableTime();
    }

    /**
     * Asks the presenter only when no positive time is held; a positive value from a broadcast or
     * an earlier query is reused as is.
     */
    private void refreshAvailableTime() {
        if (availableTime <= 0) {
            ILongBatteryServicePresenter iLongBatteryServicePresenter = (ILongBatteryServicePresenter) ModeManager.getInstance().getPresenter(Mode.LONG_BATTERY_MODE);
            if (iLongBatteryServicePresenter != null) {
                availableTime = iLongBatteryServicePresenter.getAvailableTimeValue();
                Logger.info(TAG, "refreshAvailableTime ; getAvailableTimeValue = " + availableTime);
                availableTime = convertToMinutes(availableTime);
            }
            if (availableTime <= 0) {
                if (iLongBatteryServicePresenter != null)
                    availableTime = iLongBatteryServicePresenter.getAvailableDefaultTimeValue();
                Logger.info(TAG, "refreshAvailableTime ; getAvailableDefaultTimeValue = " + availableTime);
                if (availableTime <= 1) {
                    tipText.setText(getContext().getString(AppResources3.StringIds.long_battery_fragment_low_power));
                    return;
                } else {
                    String constString = getContext().getString(AppResources3.StringIds.long_battery);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(wrapText(String.format(getContext()
                            .getString(AppResources3.StringIds.long_battery_life_clock_hint),
                            constString, Math.max(availableTime, 0))));
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc04e")), 0,
                            constString.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tipText.setText(spannableStringBuilder);
                    // Resetting to 0 after showing the default makes the next refresh ask the
                    // presenter again instead of reusing the default.
                    availableTime=0;
                    return;
                }
            }
        }
        Logger.info(TAG, "time  = " + availableTime);
        if (availableTime <= 1) {
            tipText.setText(getContext().getString(AppResources3.StringIds.long_battery_fragment_low_power));
        } else {
            String constString = getContext().getString(AppResources3.StringIds.long_battery);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(wrapText(String.format(
                    getContext().getString(AppResources3.StringIds.long_battery_life_clock_hint),
                    constString,
                    Math.max(availableTime, 0))));
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc04e")),
                    0,
                    constString.length() + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tipText.setText(spannableStringBuilder);
        }
    }

    @Override
    protected int getBackgroundId() {
        // Same image that updateBattery uses for levels of 80 and above.
        return backgroundIds[4];
    }

    @Override
    void refreshTip() {
        refreshAvailableTime();
    }

    @Override
    public void updateBattery(int batteryLevel, int isCharging) {
        Logger.debug(TAG, "updateBattery:" + batteryLevel);
        super.updateBattery(batteryLevel, isCharging);
        // Levels map to bands: 80 and up use the last image, 60–79, 40–59 and 20–39 the middle
        // ones, and below 20 the first; e.g., 45 shows backgroundIds[2].
        if (batteryLevel >= HIGH_LEVEL) {
            setBackgroundResource(backgroundIds[4]);
        } else if (batteryLevel >= MID_LEVEL) {
            setBackgroundResource(backgroundIds[3]);
        } else if (batteryLevel >= LOW_LEVEL) {
            setBackgroundResource(backgroundIds[2]);
        } else if (batteryLevel >= CRITICAL_LEVEL) {
            setBackgroundResource(backgroundIds[1]);
        } else {
            setBackgroundResource(backgroundIds[0]);
        }
    }

    @Override
    protected String getLogTag() {
        return "[bat]LongBatteryLifeClockView";
    }
}
