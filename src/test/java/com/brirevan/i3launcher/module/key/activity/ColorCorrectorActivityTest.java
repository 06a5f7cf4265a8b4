package com.brirevan.i3launcher.module.key.activity;

import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;

import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Colour correction: the switch and a colour mode preview at once; back asks whether to keep them. */
@RunWith(RobolectricTestRunner.class)
public class ColorCorrectorActivityTest {

    private static final String ENABLED = "accessibility_display_daltonizer_enabled";
    private static final String MODE = "accessibility_display_daltonizer";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver settings = app.getContentResolver();

    private ActivityController<ColorCorrectorActivity> open() {
        Settings.Secure.putInt(settings, ENABLED, 0);
        ActivityController<ColorCorrectorActivity> controller = Robolectric.buildActivity(ColorCorrectorActivity.class).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    @Test
    public void firstTapTurnsCorrectionOnAndBackKeepsTheChosenMode() {
        ActivityController<ColorCorrectorActivity> controller = open();
        ColorCorrectorActivity activity = controller.get();

        activity.findViewById(R.id.sb_color_mode_switch).performClick();
        assertEquals(1, Settings.Secure.getInt(settings, ENABLED, 0));
        assertEquals(1, Settings.Secure.getInt(settings, MODE, -1));
        activity.findViewById(R.id.sb_green_mode_switch).performClick();
        assertEquals(2, Settings.Secure.getInt(settings, MODE, -1));

        activity.onBackPressed();
        ((DoubleFlatButton) ShadowDialog.getLatestDialog().findViewById(R.id.dfb_comfirm_mode)).getRightButton().performClick();
        controller.windowFocusChanged(false);

        assertTrue(activity.isFinishing());
        assertEquals(1, Settings.Secure.getInt(settings, ENABLED, 0));
        assertEquals(2, Settings.Secure.getInt(settings, MODE, -1));
    }

    @Test
    public void leavingWithoutConfirmingPutsTheEntryStateBack() {
        ActivityController<ColorCorrectorActivity> controller = open();

        controller.get().findViewById(R.id.sb_color_mode_switch).performClick();
        controller.windowFocusChanged(false);

        assertEquals(0, Settings.Secure.getInt(settings, ENABLED, 0));
    }
}
