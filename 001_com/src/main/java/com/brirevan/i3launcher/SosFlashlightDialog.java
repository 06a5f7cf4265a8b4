/*
 * Full-screen dialog with SOS controls that mirrors the shared FlashlightController. It registers
 * itself as the controller's listener when built, and the controller's callbacks set the selected
 * state of the switch and title buttons. Tapping the title toggles SOS after checking a feature
 * switch, the Android version and whether the device is flipped up. Tapping the switch area turns
 * SOS off or opens the flashlight page.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.brirevan.i3launcher.flash.FlashlightCompat;
import com.brirevan.systemui.pop.PopWindowManager;

public class SosFlashlightDialog extends Dialog
        implements
        FlashlightContract.FlashlightListener {

    private static final String TAG = SosFlashlightDialog.class.getName();

    private ImageButton sosSwitchButton;
    private Button sosTitleButton;
    private View switchInsteadView;
    private final FlashlightController flashlightController;
    /**
     * Only the one-argument constructor assigns this, after the themed constructor returns. The
     * click handlers read it, so building with the themed constructor alone leaves them a null
     * context.
     */
    private Context context;

    public SosFlashlightDialog(Context context) {
        this(context, R.style.dialog_default_style_review);
        this.context = context;
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
    }

    public SosFlashlightDialog(Context context, int theme) {
        super(context, theme);
        super.setContentView(R.layout.dialog_flash_light_sos);
        // Fetched before bindListeners, which registers this dialog with it.
        flashlightController = FlashlightController.getInstance(getContext());
        bindViews();
        bindListeners();
    }

    public void bindViews() {
        sosSwitchButton = findViewById(R.id.ib_sos_switch);
        sosTitleButton = findViewById(R.id.btn_sos_title);
        switchInsteadView = findViewById(R.id.v_switch_instead);
    }

    private void bindListeners() {
        sosTitleButton.setOnClickListener(this::onTitleClicked);
        switchInsteadView.setOnClickListener(this::onSwitchInsteadClicked);
        if (null != flashlightController) {
            flashlightController.addListener(this);
        }
    }

    private void onTitleClicked(View view) {

        // A nonzero switch status, as tested here, blocks the action: a tip is shown off the main
        // thread and nothing else happens.
        if (!IntegerChecks.isNullOrZero(FeatureSwitch2.getSwitch(getContext(), "com.brirevan.flashlight", true).getSwitchStatus())) {
            Logger.info(TAG, "\u624b\u7535\u7b52 \u529f\u80fd\u5f00\u5173\u672a\u6253\u5f00");
            // The cast gives the method reference a Runnable target type for runInBackground.
            RxUtils.runInBackground((Runnable) this::showFlashlightPopTip);
            return;
        }

        // Below Android 11 (API 30), the tap has no effect past the switch check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (null != flashlightController) {
                if (!flashlightController.isFlippedUp()) {
                    flashlightController.showFlipUpTip(context,
                                           FlashlightCompat.TargetFunc.FLASH_LIGHT_SOS);
                    Logger.info(TAG, "\u4f7f\u7528\u624b\u7535\u7b52\u672a\u7ffb\u8d77");
                } else {
                    // The title's selected state follows SOS through onSosChanged, so a selected
                    // title turns SOS off and an unselected one turns it on.
                    flashlightController.setSosOn(!sosTitleButton.isSelected());
                }
            }
        }

    }

    private void showFlashlightPopTip() {
        PopWindowManager.getInstance(context).showDisabledForbid(context.getResources().getString(
                R.string.fun_switch_name_flashlight));
    }

    private void onSwitchInsteadClicked(View view) {
        // Unlike the title path, this path checks no feature switch, version or flip state.
        if (flashlightController.isSosOn()) {
            flashlightController.setSosOn(false);
        } else {
            FlashlightCompat.getInstance(context).openFlashlightPage(context);
        }
    }


    @Override
    public void create() {
        super.create();
        Logger.debug(TAG, "onCreate");
    }

    @Override
    public void show() {
        // Applies the same full-screen sizing as FlashlightDialog, but returns early when there is
        // no window and plays no animation.
        super.show();
        Logger.debug(TAG, "FlashLightSOSDialog show");
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onFlashlightChanged(boolean isOn) {
        // While SOS is on, the switch stays selected even when isOn is false.
        if (flashlightController.isSosOn()) {
            sosSwitchButton.setSelected(true);
        } else {
            sosSwitchButton.setSelected(isOn);
        }
        Logger.debug(TAG, "onFlashlightChanged : " + isOn);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onSosChanged(boolean isOn) {
        sosSwitchButton.setSelected(isOn);
        sosTitleButton.setSelected(isOn);
        // The title text colour marks SOS as on, and the switch button shares the same selected
        // state.
        sosTitleButton.setTextColor(getContext().getResources().getColor(isOn ? R.color.color_sos_title_selected
                                                                                         : R.color.white));
        Logger.debug(TAG, "onFlashlightSOSChanged : " + isOn);
    }

    @Override
    public void onSosSelectedChanged(boolean selected) {
    }

    @Override
    public void onReset() {
        // A reset shows the SOS-off state.
        onSosChanged(false);
    }

}
