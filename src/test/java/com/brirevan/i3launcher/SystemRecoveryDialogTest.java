package com.brirevan.i3launcher;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen's factory reset for a watch whose PIN is forgotten: confirming it reads the
 * battery from the battery service (the watch's own charge: the test sends no battery broadcast)
 * and, on an unbound watch, wipes the user data; a watch bound meanwhile, below 80 %,
 * is told to charge first.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemRecoveryDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void confirmingWipesAnUnboundWatch() throws Exception {
        Home.start();
        PopWindowManager.getInstance(app).showSystemRecoveryDialog(app);
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof SystemRecoveryDialog));
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.layout_low_battery).isShown());

        Screens.tap(((DoubleFlatButton) ShadowDialog.getLatestDialog().findViewById(R.id.btn_restore_factory))
                .getRightButton());

        assertTrue(Screens.await(() -> Jobs.sent("android.intent.action.MASTER_CLEAR_NOTIFICATION").size() > 0));
    }

    @Test
    public void aWatchBoundWhileAskedBelowEightyPercentIsToldToChargeFirst() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Home.start();
        PopWindowManager.getInstance(app).showSystemRecoveryDialog(app);
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof SystemRecoveryDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the lock screen offers the reset to an unbound watch; the parents bind it meanwhile
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");

        Screens.tap(((DoubleFlatButton) dialog.findViewById(R.id.btn_restore_factory)).getRightButton());
        View notice = dialog.findViewById(R.id.layout_low_battery);
        assertTrue(Screens.await(notice::isShown));
        assertEquals("[Charge the watch to at least 80% before restoring factory settings][Got it]", Screens.text(notice));
        Screens.tap(dialog.findViewById(R.id.tv_i_known));
        assertFalse(dialog.isShowing());
        assertTrue(Jobs.sent("android.intent.action.MASTER_CLEAR_NOTIFICATION").isEmpty());
    }
}
