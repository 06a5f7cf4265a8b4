package com.brirevan.i3launcher.module.key.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.View;

import com.brirevan.i3launcher.R;
import com.brirevan.systemui.Screens;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Colour correction: the switch and each mode, which say what they are, preview at once by finger;
 * back asks whether to keep them. On a fresh watch the modes stay hidden until the switch is on.
 */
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
        View page = activity.findViewById(R.id.sv_color_correction_root);
        assertEquals("[Color correction]", Screens.text(page));

        // a finger turns the switch on: red weak is set, and the modes say what they are
        Screens.tap(activity.findViewById(R.id.sb_color_mode_switch));
        assertEquals(1, Settings.Secure.getInt(settings, ENABLED, 0));
        assertEquals(1, Settings.Secure.getInt(settings, MODE, -1));
        assertEquals("[Color correction][Red weak][Green weak][Blue weak][Grayscale]", Screens.text(page));
        Screens.tap(activity.findViewById(R.id.sb_green_mode_switch));
        assertEquals(2, Settings.Secure.getInt(settings, MODE, -1));

        // back asks above its Cancel and OK, which span the dialog, whether to keep the new mode
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.findViewById(android.R.id.content);
        DoubleFlatButton bar = dialog.findViewById(R.id.dfb_comfirm_mode);
        assertEquals("[Keep the new color correction?][Cancel][OK]", Screens.text(content));
        assertEquals(content.getWidth(), bar.getWidth());
        assertEquals(1, bar.getLeftButton().getLineCount());
        Screens.tap(bar.getRightButton());
        controller.windowFocusChanged(false);

        assertTrue(activity.isFinishing());
        assertEquals(1, Settings.Secure.getInt(settings, ENABLED, 0));
        assertEquals(2, Settings.Secure.getInt(settings, MODE, -1));
    }

    @Test
    public void onAFreshWatchTheModesShowOnceAFingerTurnsTheSwitchOn() {
        // the setting was never written: the switch reads off, and the modes are hidden and off
        ActivityController<ColorCorrectorActivity> controller = Robolectric.buildActivity(ColorCorrectorActivity.class).setup();
        controller.windowFocusChanged(true);
        ColorCorrectorActivity activity = controller.get();
        View page = activity.findViewById(R.id.sv_color_correction_root);
        assertEquals("[Color correction]", Screens.text(page));
        assertFalse(activity.findViewById(R.id.sb_green_mode_switch).isEnabled());

        Screens.tap(activity.findViewById(R.id.sb_color_mode_switch));
        assertEquals("[Color correction][Red weak][Green weak][Blue weak][Grayscale]", Screens.text(page));
        assertEquals(1, Settings.Secure.getInt(settings, ENABLED, 0));
        assertTrue(activity.findViewById(R.id.sb_green_mode_switch).isEnabled());
    }

    @Test
    public void leavingWithoutConfirmingPutsTheEntryStateBack() {
        ActivityController<ColorCorrectorActivity> controller = open();

        controller.get().findViewById(R.id.sb_color_mode_switch).performClick();
        controller.windowFocusChanged(false);

        assertEquals(0, Settings.Secure.getInt(settings, ENABLED, 0));
    }
}
