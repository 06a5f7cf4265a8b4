/*
 * Lets the user turn the system color correction (daltonizer) on or off and pick one of four
 * modes, writing each choice straight into the secure settings so the screen previews it live. The
 * state at entry is read once into initialMode, and each later choice updates currentMode. Window
 * focus drives the preview: gaining focus re-applies currentMode, and losing it writes initialMode
 * back unless the exit dialog was confirmed. On back, a changed mode brings up a dialog. Confirm
 * keeps currentMode and cancel restores the entry state, and both open the accessibility settings
 * screen before finishing.
 */
package com.brirevan.i3launcher.module.key.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.ColorCorrectorBehavior;
import com.brirevan.i3launcher.ColorCorrectorDialog;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.ui.widget.toggleswitch.SwitchButton;

/**
 * Activity for color correction settings
 *
 */
public class ColorCorrectorActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String LOG_TAG = "ColorCorrectorActivity_MAIN";
    /**
     * Means "no mode": the daltonizer was off at entry, the switch turned it off, or the setting
     * could not be read. It is stored in initialMode and currentMode.
     */
    private static final int DEFAULT_MODE = -1;
    /**
     * Mode codes are written unchanged into the daltonizer mode setting and matched against it
     * when read back.
     */
    private static final int MODE_GRAY = 0;
    private static final int MODE_RED = 1;
    private static final int MODE_GREEN = 2;
    private static final int MODE_BLUE = 3;
    private ContentResolver contentResolver;

    private LinearLayout displayRoot;
    private LinearLayout modeRoot;
    private NestedScrollView scrollView;
    private ImageView previewImage;
    private SwitchButton modeSwitch;
    private CheckBox greenCheckBox;
    private CheckBox redCheckBox;
    private CheckBox grayCheckBox;
    private CheckBox blueCheckBox;
    /**
     * Stays DEFAULT_MODE when the daltonizer was off at entry or reading its enabled flag failed.
     * Back handling, focus loss and cancel compare against it or restore it.
     */
    private int initialMode = DEFAULT_MODE; //current mode at the time when entering this screen
    /**
     * Set only by the dialog's confirm, so the next focus loss skips the revert. That focus loss
     * clears it again.
     */
    private boolean isConfirmReturn = false;
    /**
     * The mode last applied on this screen, or DEFAULT_MODE after the switch is turned off.
     */
    private int currentMode = DEFAULT_MODE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_correction_setting);
        contentResolver = getContentResolver();
        // initView reads the settings and binds listeners, so the resolver must be assigned before
        // it runs.
        initView();
        initData();
    }

    @Override
    public BasePresenter createPresenter() {
        return new ColorCorrectorPresenter();
    }

    @Override
    public void initView() {
        displayRoot = (LinearLayout) findViewById(R.id.ll_color_display_root);
        modeRoot = (LinearLayout) findViewById(R.id.ll_color_mode_root);
        scrollView = (NestedScrollView) findViewById(R.id.sv_color_correction_root);
        previewImage = (ImageView) findViewById(R.id.iv_color_display);
        modeSwitch = (SwitchButton) findViewById(R.id.sb_color_mode_switch);
        greenCheckBox = (CheckBox) findViewById(R.id.sb_green_mode_switch);
        redCheckBox = (CheckBox) findViewById(R.id.sb_red_mode_switch);
        grayCheckBox = (CheckBox) findViewById(R.id.sb_gray_mode_switch);
        blueCheckBox = (CheckBox) findViewById(R.id.sb_blue_mode_switch);
        // Runs before the listeners are bound, so its setChecked calls only update the views and
        // write nothing to the settings.
        initSwitchState();
        bindSwitchListener();
        bindRadioListeners();
    }

    @Override
    public void initData() {
    }

    private void initSwitchState() {

        try {
            // getInt without a default throws when the key was never written. The catch then
            // leaves the views as inflated and initialMode at DEFAULT_MODE.
            boolean isEnable = Settings.Secure.getInt(contentResolver,
                    "accessibility_display_daltonizer_enabled")==1;
            Logger.info(LOG_TAG,"initSwitchState, isEnable = " + isEnable);
            greenCheckBox.setEnabled(isEnable);
            redCheckBox.setEnabled(isEnable);
            blueCheckBox.setEnabled(isEnable);
            grayCheckBox.setEnabled(isEnable);
            // Reset first, so the switch stays off unless the enabled branch below turns it on.
            modeSwitch.setChecked(false);
            modeRoot.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            if (isEnable) {
                //save the initial mode at the time when entering this activity
                initialMode = Settings.Secure.getInt(contentResolver,
                        "accessibility_display_daltonizer", MODE_RED);
                selectCurrentMode(initialMode);
                modeSwitch.setChecked(true);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG,"initSwitchState error",e);
        }
    }

    /**
     * Records the mode and checks its box, then disables that box so tapping it again cannot leave
     * nothing selected. A value outside the four codes checks no box but still becomes
     * currentMode.
     */
    private void selectCurrentMode(int initialMode) {
        Logger.info(LOG_TAG,"selectCurrentMode currentMode = "+initialMode);
        currentMode = initialMode;
        switch (initialMode) {
            case MODE_BLUE:
                blueCheckBox.setChecked(true);
                blueCheckBox.setEnabled(false);
                break;
            case MODE_RED:
                redCheckBox.setChecked(true);
                redCheckBox.setEnabled(false);
                break;
            case MODE_GRAY:
                grayCheckBox.setChecked(true);
                grayCheckBox.setEnabled(false);
                break;
            case MODE_GREEN:
                greenCheckBox.setChecked(true);
                greenCheckBox.setEnabled(false);
                break;
            default:
                break;
        }
    }

    private void bindSwitchListener() {
        // Each toggle of the master switch goes to setModeEnabled, which either clears the
        // selection and turns the daltonizer off or starts again from red.
        modeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean state) {
                Logger.info(LOG_TAG,"onCheckedChanged, state = " + state);
                setModeEnabled(state);
            }
        });
    }

    /**
     * All four boxes share onCheckedChanged, which makes them behave as one radio group.
     */
    private void bindRadioListeners() {
        redCheckBox.setOnCheckedChangeListener(this);
        blueCheckBox.setOnCheckedChangeListener(this);
        greenCheckBox.setOnCheckedChangeListener(this);
        grayCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Checks the box with the given id, unchecks the rest and disables only the checked one so it
     * stays selected. Unchecking the others fires onCheckedChanged with false, which returns
     * early. Example: the red id leaves red checked and disabled, and green, blue and gray
     * unchecked and enabled.
     */
    private void cancelOtherState(int buttonViewId){
        Logger.info(LOG_TAG,"cancelOthoerState, buttonViewId = "+buttonViewId);
        greenCheckBox.setChecked(buttonViewId == R.id.sb_green_mode_switch);
        greenCheckBox.setEnabled(buttonViewId != R.id.sb_green_mode_switch);
        redCheckBox.setChecked(buttonViewId == R.id.sb_red_mode_switch);
        redCheckBox.setEnabled(buttonViewId != R.id.sb_red_mode_switch);
        blueCheckBox.setChecked(buttonViewId == R.id.sb_blue_mode_switch);
        blueCheckBox.setEnabled(buttonViewId != R.id.sb_blue_mode_switch);
        grayCheckBox.setChecked(buttonViewId == R.id.sb_gray_mode_switch);
        grayCheckBox.setEnabled(buttonViewId != R.id.sb_gray_mode_switch);
    }

    private void setModeEnabled(boolean isEnable) {
        modeRoot.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        try {
            greenCheckBox.setEnabled(isEnable);
            redCheckBox.setEnabled(isEnable);
            blueCheckBox.setEnabled(isEnable);
            grayCheckBox.setEnabled(isEnable);

            // Turning off sets currentMode to DEFAULT_MODE, disables the daltonizer and then
            // unchecks every box. onCheckedChanged ignores those uncheck events.
            if(!isEnable){
                currentMode = DEFAULT_MODE;
                Settings.Secure.putInt(contentResolver,
                        "accessibility_display_daltonizer_enabled", 0);
                greenCheckBox.setChecked(false);
                redCheckBox.setChecked(false);
                blueCheckBox.setChecked(false);
                grayCheckBox.setChecked(false);
            }else{
                // Turning on always starts from red. Checking the red box fires onCheckedChanged,
                // which writes the enabled flag and mode 1. If red was already checked, no change
                // event fires and nothing is written.
                selectCurrentMode(MODE_RED);
            }

        } catch (Exception e) {
            Logger.info(LOG_TAG,"setRadioButtonState error",e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        Logger.info(LOG_TAG,
                "onClick = " + viewId + " isChecked = " + isChecked);
        // Uncheck events come from cancelOtherState and setModeEnabled. Only a newly checked box
        // applies a mode.
        if (!isChecked) {
            Logger.info(LOG_TAG,"onCheckedChanged, but this button not checked");
            return;
        }

        // The radio behaviour is applied before the settings write, so the UI shows the tapped
        // mode even if the write below fails.
        cancelOtherState(viewId);
        switch (viewId) {
            case R.id.sb_red_mode_switch:
                chooseColorMode(MODE_RED);
                break;
            case R.id.sb_green_mode_switch:
                chooseColorMode(MODE_GREEN);
                break;
            case R.id.sb_blue_mode_switch:
                chooseColorMode(MODE_BLUE);
                break;
            case R.id.sb_gray_mode_switch:
                chooseColorMode(MODE_GRAY);
                break;
            default:
                break;
        }
    }

    /**
     * Sets currentMode before writing, so it changes even when the write throws. That failure is
     * logged and shown to the user as a toast.
     */
    private void chooseColorMode(int mode) {
        Logger.info(LOG_TAG,"chooseColorMode, colorMode = "+mode);
        try {
            //save current mode
            currentMode = mode;
            Settings.Secure.putInt(contentResolver,
                    "accessibility_display_daltonizer_enabled", 1);
            Settings.Secure.putInt(contentResolver,
                    "accessibility_display_daltonizer", mode);
        } catch (Exception e) {
            Logger.error(LOG_TAG,"chooseColorMode error",e);
            ToastUtil.show(this,getString(R.string.string_set_color_error));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.info(LOG_TAG,"onWindowFocusChanged, hasFocus = " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // While this window has focus the chosen mode is applied. When another window comes in
        // front, the entry mode is put back.
        if (hasFocus) {
            restoreModeSelection();
        } else {
            resetModeOnLoseFocus();
        }
    }

    @Override
    public void onBackPressed() {
        Logger.info(LOG_TAG,"onBackPressed");
        try {
            // A flag of 0 means the daltonizer is off, so there is nothing to confirm and the
            // screen exits at once. If the read throws, control falls through to the mode
            // comparison.
            boolean isEnable = Settings.Secure.getInt(contentResolver,
                    "accessibility_display_daltonizer_enabled")!=0;
            if(!isEnable){
                openNfcSettings();
                finish();
                return;
            }

            Logger.debug(LOG_TAG,"currentMode = " + currentMode);
        } catch (Exception e) {
            Logger.error(LOG_TAG,"onBackPressed, get currentMode error",e);
        }

        // Example: entering with the daltonizer off (initialMode -1) and switching it on
        // (currentMode 1, red) makes the modes differ, so the dialog is shown. Entering on red and
        // leaving on red exits without asking.
        if(currentMode == initialMode){
            openNfcSettings();
            finish();
        }else{
            ColorCorrectorDialog dialog =
                    new ColorCorrectorDialog(this, new ColorCorrectorDialog.ExitCallback() {
                        @Override
                        public void onConfirm() {
                            // Set before the mode is saved, so the focus loss caused by leaving
                            // keeps the confirmed mode instead of reverting it.
                            isConfirmReturn = true;
                            saveCurrentMode();
                            openNfcSettings();
                            // Reports the confirmed mode as a string, for example "2" for green.
                            ColorCorrectorBehavior.report(ColorCorrectorActivity.this, true, String.valueOf(currentMode));
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            //restore to initial mode on preview
                            restoreEnterMode();
                            openNfcSettings();
                            finish();
                        }
                    }, initialMode);
            dialog.show();
        }
    }

    @Override
    protected void onStop() {
        Logger.info(LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.info(LOG_TAG, "onDestroy");
        super.onDestroy();
        //report color correct
        isConfirmReturn = false;
        // Nothing is reported when the daltonizer was off at entry.
        if(initialMode == DEFAULT_MODE){
            return;
        }

        // Reports a switch-off only when the user entered with a mode set and left with the switch
        // off. A change between modes is reported on confirm instead.
        if(currentMode == DEFAULT_MODE){
            ColorCorrectorBehavior.report(ColorCorrectorActivity.this, false, "");
        }
    }

    /**
     * Resolves the accessibility settings action with MATCH_DEFAULT_ONLY and starts it only if
     * some activity handles it, so startActivity never gets an intent nothing can open.
     */
    private void openNfcSettings() {
        Logger.info(LOG_TAG,"startBindAccessibilityActivity");
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            Logger.info(LOG_TAG,"startBindAccessibilityActivity, but resolveInfo is empty");
            return;
        }
        startActivity(intent);
    }


    /**
     * Re-applies currentMode when focus returns. For DEFAULT_MODE it only unchecks the master
     * switch, which turns the daltonizer off through setModeEnabled if the switch was on.
     * Otherwise it checks the matching box and rewrites both settings through saveCurrentMode,
     * undoing the revert made on focus loss.
     */
    private void restoreModeSelection() {
        Logger.info(LOG_TAG,"dealGotFocus2\uff0c currentMode = " + currentMode);

        switch (currentMode){
            case DEFAULT_MODE:
                modeSwitch.setChecked(false);
                Logger.info(LOG_TAG,"dealGotFocus, currentMode is default not to deal");
                return;
            case MODE_BLUE:
                blueCheckBox.setChecked(true);
                break;
            case MODE_RED:
                redCheckBox.setChecked(true);
                break;
            case MODE_GRAY:
                grayCheckBox.setChecked(true);
                break;
            case MODE_GREEN:
                greenCheckBox.setChecked(true);
                break;
            // An unknown currentMode checks red. If red was unchecked, this fires
            // onCheckedChanged, which sets currentMode to red before saveCurrentMode writes it.
            default:
                redCheckBox.setChecked(true);
                break;
        }
        saveCurrentMode();
    }

    /**
     * Puts the entry state back while the window is unfocused, so an unconfirmed preview does not
     * outlive the screen.
     */
    private void resetModeOnLoseFocus(){
        Logger.info(LOG_TAG,"dealLoseFocus");
        // Works once: the first focus loss after a confirm keeps the confirmed mode and clears the
        // flag.
        if(isConfirmReturn){
            isConfirmReturn = false;
            Logger.info(LOG_TAG,"isConfirmReturn, not to reset");
            return;
        }
        try {
            boolean isEnable = modeSwitch.isChecked();
            // With the switch off, setModeEnabled has already disabled the daltonizer, so there is
            // nothing to undo.
            if(!isEnable){
                Logger.info(LOG_TAG,"mode not change\uff0cnot to reset 1");
                return;
            }

            // The daltonizer was off at entry, so it is disabled again rather than given a mode.
            if (initialMode == DEFAULT_MODE) {
                Logger.info(LOG_TAG,"enterMode equal default mode, close daltonizer");
                Settings.Secure.putInt(contentResolver,
                        "accessibility_display_daltonizer_enabled", 0);
                return;
            }

            // Only the mode is rewritten; the enabled flag is left as it is.
            Settings.Secure.putInt(contentResolver,
                    "accessibility_display_daltonizer", initialMode);
            Logger.debug(LOG_TAG,"user change the mode\uff0c reset the color mode = "
                    + initialMode);
        } catch (Exception e) {
            Logger.error(LOG_TAG,"dealLoseFocus, get currentMode error",e);
        }

    }

    /**
     * Used by the dialog's cancel. It makes the same revert as focus loss, without the flag and
     * switch checks.
     */
    private void restoreEnterMode(){
        try {
            if(initialMode == DEFAULT_MODE){
                Settings.Secure.putInt(getContentResolver(),
                        "accessibility_display_daltonizer_enabled", 0);
                return;
            }
            Settings.Secure.putInt(getContentResolver(),
                    "accessibility_display_daltonizer", initialMode);
        } catch (Exception e) {
            Logger.error(LOG_TAG,"cancelSettingColorMode error",e);
        }
    }

    /**
     * Turns the daltonizer on with currentMode as its mode. It runs on confirm and each time focus
     * returns with a mode selected.
     */
    private void saveCurrentMode(){
        Logger.info(LOG_TAG,"setCurrentMode, currentMode = "+currentMode);
        try {
            Settings.Secure.putInt(contentResolver,
                    "accessibility_display_daltonizer_enabled", 1);
            Settings.Secure.putInt(contentResolver,
                    "accessibility_display_daltonizer", currentMode);
        } catch (Exception e) {
            Logger.info(LOG_TAG,"dealGotFocus error",e);
        }
    }

    /**
     * A presenter with no members of its own, returned by createPresenter.
     */
    class ColorCorrectorPresenter extends BasePresenter{

    }

}
