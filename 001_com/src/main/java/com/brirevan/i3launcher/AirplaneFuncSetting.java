/*
 * Drives one toggle button that flips airplane mode, shown only while the current mode config
 * allows it and airplane mode is already on. init hands the view to bindAirplaneButton, which
 * wires a debounced click and registers for mode changes. onModeChanged then decides visibility
 * and the enabled background. A click writes the setting on a background thread, but it updates
 * the tip and background at once from the requested state. release removes the listeners and the
 * registration.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.view.View;

import com.brirevan.i3launcher.other.pullupshortcuts.view.GrayImageView;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.utils.ModeBehaviorUtils;
import com.brirevan.utils.system.NetworkUtils;

public class AirplaneFuncSetting extends BaseFuncSetting implements OnModeChangedCallBack {
    private GrayImageView airplaneButton;
    private static final String TAG = "ModeAirPlaneFuncSetting";

    public AirplaneFuncSetting(Context context) {
        super(context);
    }

    @Override
    public void init(View contentView) {
        bindAirplaneButton(contentView);
    }

    /**
     * Does nothing until bindAirplaneButton has accepted a GrayImageView, so calls before binding
     * or after release leave the view untouched.
     */
    private void updateBackground(boolean airplaneModeEnabled) {
        if (bound) {
            if (airplaneModeEnabled) {
                airplaneButton.setBackgroundResource(R.drawable.setting_func_enable_bg);
            } else {
                airplaneButton.setBackgroundResource(R.drawable.setting_func_disable_bg);
            }
        }
    }

    private void bindAirplaneButton(View contentView) {
        if (contentView instanceof GrayImageView) {
            airplaneButton = (GrayImageView) contentView;
            // Starts hidden, and only onModeChanged makes it visible.
            airplaneButton.setVisibility(View.GONE);

            airplaneButton.setOnClickListener(new DebouncedClickListener() {

                @Override
                protected void onSingleClick(View view) {
                    // The target state is the inverse of the state read now. For example, off now
                    // gives true, so the tip is airplane_opened and the background becomes
                    // enabled.
                    boolean airPlaneModeEnabled = !NetworkUtils.isAirplaneModeOn(context);
                    ModeBehaviorUtils.modeClickAirPlane(context);
                    // The system write runs off the UI thread, so the tip and background below
                    // show the requested state before the write has finished.
                    HandlerUtil.postInBackground(() -> setAirplaneMode(airPlaneModeEnabled));
                    postMessageRes(airPlaneModeEnabled ? R.string.airplane_opened : R.string.airplane_closed);
                    updateBackground(airPlaneModeEnabled);
                }

                private void setAirplaneMode(boolean isAirPlaneOpen) {
                    NetworkUtils.setAirplaneMode(context, isAirPlaneOpen);
                }
            });

            // Returning true consumes long presses so they do not fall through to the click
            // handler.
            airplaneButton.setOnLongClickListener(v -> true);

            bound = true;
        }

        // This runs even when the view was not a GrayImageView; onModeChanged then returns early
        // because airplaneButton is null.
        ModeManager.getInstance().registerModeChangedCallback(this, true);
    }

    @Override
    public void release() {
        if (airplaneButton != null) {
            airplaneButton.setOnClickListener(null);
            airplaneButton.setOnLongClickListener(null);
        }
        bound = false;
        context = null;
        airplaneButton = null;
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
    }

    @Override
    public void onModeChanged(Mode mode) {
        //模式是否显示飞行模式按钮
        boolean showAirplaneSwitchWhenAirPlaneOpenInPullDownFragment = ModeManager.getInstance().getCurrentConfig().showAirplaneSwitchWhenAirPlaneOpenInPullDownFragment();
        if (airplaneButton == null) {
            return;
        }
        // The button is hidden first so that each call works out visibility again. It reappears
        // only when both the config flag and the current airplane state are true.
        airplaneButton.setVisibility(View.GONE);
        boolean isAirplaneModeOpen = NetworkUtils.isAirplaneModeOn(context);
        if (showAirplaneSwitchWhenAirPlaneOpenInPullDownFragment && isAirplaneModeOpen){
            airplaneButton.setVisibility(View.VISIBLE);
            //显示飞行模式图标并因为进入飞行模式，所以置为enable
            updateBackground(true);
        }
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean show) {

    }
}
