package com.brirevan.i3launcher;

import android.app.Application;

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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen's factory reset for a watch whose PIN is forgotten: confirming it reads the
 * battery from the battery service (the watch's own charge: the test sends no battery broadcast)
 * and, on an unbound watch, wipes the user data.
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

        ((DoubleFlatButton) ShadowDialog.getLatestDialog().findViewById(R.id.btn_restore_factory))
                .getRightButton().performClick();

        assertTrue(Screens.await(() -> Jobs.sent("android.intent.action.MASTER_CLEAR_NOTIFICATION").size() > 0));
    }
}
