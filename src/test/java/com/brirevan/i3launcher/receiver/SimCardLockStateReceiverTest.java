package com.brirevan.i3launcher.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.module.home.view.activity.simState.SimCardLockVerifyActivity;
import com.brirevan.modem.SimModem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The SIM settings ask the launcher to check a PIN (com.brirevan.i3launcher_sim_code_verity): the
 * modem's answer opens the matching SIM lock screen, unlocked or with the attempts left.
 */
@RunWith(RobolectricTestRunner.class)
public class SimCardLockStateReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void lockedSim() {
        ShadowServiceManager.addBinderService("phone", ITelephony.class,
                new SimModem("1234", "12345678", true).asTelephony());
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class))
                .setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
    }

    private Intent verifyPin(String pin) throws Exception {
        app.sendBroadcast(new Intent("com.brirevan.i3launcher_sim_code_verity")
                .putExtra("pin_code", pin).putExtra("show_type", 0));
        Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rightPinUnlocksAndAWrongOneShowsTheAttemptsLeft() throws Exception {
        Intent wrong = verifyPin("9999");
        assertEquals(SimCardLockVerifyActivity.class.getName(), wrong.getComponent().getClassName());
        assertEquals(2, wrong.getIntExtra("show_type", -1));
        assertTrue(wrong.getIntExtra("remain_count", -1) > 0);

        Intent right = verifyPin("1234");
        assertEquals(7, right.getIntExtra("show_type", -1));
    }
}
