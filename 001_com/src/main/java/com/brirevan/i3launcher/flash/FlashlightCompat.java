/*
 * Keeps one process-wide flashlight quick-setting state. It opens the flashlight screen or the SOS
 * dialog after a feature-switch check, receives flashlight and SOS changes as a FlashlightContract
 * listener, and shows them on two bound icon views. The single instance is installed by
 * compare-and-set and keeps only the application context. Icons are bound later through bindIcons,
 * and updates made while a view is null are skipped. handleResume resets the shown state to off
 * unless a switch is pending.
 */
package com.brirevan.i3launcher.flash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;

import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.FlashlightContract;
import com.brirevan.i3launcher.IntegerChecks;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ModeSwitcher;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SosFlashlightDialog;
import com.brirevan.i3launcher.StatusBarTipEvent;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.systemui.pop.PopWindowManager;

import java.util.concurrent.atomic.AtomicReference;

public class FlashlightCompat implements FlashlightContract.FlashlightListener {

    private static final String TAG = "FlashlightCompat";
    /**
     * Holds the one instance created by getInstance.
     */
    private static final AtomicReference<FlashlightCompat> INSTANCE = new AtomicReference<>();

    private final Context appContext;
    private ModeSwitcher modeSwitcher = null;
    private AppCompatImageView lightIcon;
    private AppCompatImageView sosIcon;

    /**
     * Last known flashlight state, set by onFlashlightChanged and cleared by handleResume and
     * onReset.
     */
    protected boolean flashlightOn = false;

    /**
     * Created on first use and reused. showToast also checks it to hold back tips while it is
     * showing.
     */
    private SosFlashlightDialog flashDialog;
    /**
     * While false, handleResume treats the flashlight as off and disables the icons.
     */
    private boolean switchPending = false;

    private FlashlightCompat(Context context) {
        appContext = context;
        switchPending = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        }
    }

    /**
     * Lock-free: if two threads race, the loser's new object is dropped and the retry returns the
     * stored one.
     */
    public static FlashlightCompat getInstance(Context context) {
        for (; ; ) {
            FlashlightCompat instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new FlashlightCompat(context.getApplicationContext());
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public boolean openFlashlightPage(Context context) {
        // Any non-null, non-zero status of the com.brirevan.flashlight switch blocks opening,
        // shows the disabled popup and returns false.
        if (!IntegerChecks.isNullOrZero(FeatureSwitch2.getFeatureSwitch(appContext, "com.brirevan.flashlight", true).getSwitchStatus())) {
            Logger.info(TAG, "手电筒 功能开关未打开");
            PopWindowManager.getInstance(appContext).showDisabledForbid(
                appContext.getResources().getString(R.string.fun_switch_name_flashlight));
            return false;
        }
        if (modeSwitcher != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        }
        // Started from the application context with FlashLightActivity's action. The icons are
        // marked enabled at once, before any onFlashlightChanged arrives.
        Intent intent = new Intent(FlashLightActivity.ACTION_FLASH_LIGHT);
        appContext.startActivity(intent);
        switchPending = false;
        updateIcons(true);
        return true;
    }

    public boolean showFlashlightDialog(Context context) {
        if (!IntegerChecks.isNullOrZero(FeatureSwitch2.getFeatureSwitch(appContext, "com.brirevan.flashlight", true).getSwitchStatus())) {
            Logger.info(TAG, "手电筒 功能开关未打开");
            PopWindowManager.getInstance(appContext).showDisabledForbid(
                appContext.getResources().getString(R.string.fun_switch_name_flashlight));
            // Unlike openFlashlightPage, this returns true even when the switch blocks it.
            return true;
        }
        if (flashDialog == null) {
            // Built with the first caller's context and reused afterwards, so later callers'
            // contexts are not used.
            flashDialog = new SosFlashlightDialog(context);
        }
        flashDialog.show();
        return true;
    }

    public void handleCreate() {
        Logger.debug(TAG, "handleCreate");
        if (switchPending) {
        } else {
        }
    }

    public void handleResume() {
        Logger.debug(TAG, "handleResume");
        if (!switchPending) {
            flashlightOn = false;
            updateIcons(false);
            Logger.debug(TAG, "refresh tile is false");
        }
    }

    public void handleDestroy() {
        Logger.debug(TAG, "handleDestroy");
    }

    public void applyMode(Mode mode) {
        if (modeSwitcher != null && switchPending && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        }
    }

    /**
     * Either view may be null; setIconBackground skips null views.
     */
    public void bindIcons(AppCompatImageView lightIcon, AppCompatImageView sosIcon) {
        this.lightIcon = lightIcon;
        this.sosIcon = sosIcon;
    }

    /**
     * Both icons always get the same background, whichever function changed.
     */
    private void updateIcons(boolean isOpen) {
        if (isOpen) {
            setIconBackground(lightIcon, R.drawable.setting_func_enable_bg);
            setIconBackground(sosIcon, R.drawable.setting_func_enable_bg);
        } else {
            setIconBackground(lightIcon, R.drawable.setting_func_disable_bg);
            setIconBackground(sosIcon, R.drawable.setting_func_disable_bg);
        }
    }

    private void setIconBackground(AppCompatImageView view, int drawable) {
        if (view != null) {
            view.setBackgroundResource(drawable);
        }
    }

    private void showToast(int resId) {
        // 对话框关闭的时候才弹出toast
        if (flashDialog == null || !flashDialog.isShowing()) {
            // The tip goes to EventBus as a StatusBarTipEvent rather than a toast, and is skipped
            // while the SOS dialog is visible.
            EventBus.getDefault().post(new StatusBarTipEvent(appContext.getResources().getString(resId)));
        }
    }

    @Override
    public void onFlashlightChanged(boolean onOff) {
        Logger.debug(TAG, "onFlashlightChanged:" + onOff);
        // The tip is picked from the new state before flashlightOn is updated.
        showToast(getFlashlightTipRes(onOff));
        flashlightOn = onOff;
        updateIcons(onOff);
    }

    @Override
    public void onSosChanged(boolean enabled) {
        Logger.debug(TAG, "onSosChanged:" + enabled);
        // SOS changes update the icons but leave flashlightOn as it is.
        updateIcons(enabled);
    }

    @Override
    public void onReset() {
        Logger.debug(TAG, "onReset:");
        // Unlike onFlashlightChanged, the error is shown as a direct toast even while the dialog
        // is open.
        ToastUtil.show(appContext, appContext.getString(R.string.flashlight_error_toast));
        flashlightOn = false;
        updateIcons(false);
    }

    private int getFlashlightTipRes(boolean onOff) {
        return onOff ? R.string.open_flashlight_tip : R.string.close_flashlight_tip;
    }

    @Override
    public void onSosSelectedChanged(boolean selected) {
    }

    public enum TargetFunc {
        FLASH_LIGHT, FLASH_LIGHT_SOS
    }
}
