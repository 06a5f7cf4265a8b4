package com.brirevan.initservice.serve.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brirevan.initservice.TestWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Status-bar helpers: the status bar reads whether a SIM card is in and whether the watch is in
 * airplane mode from the signal helper.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalHelperTest {

    @Test
    public void statusBarReadsSimAndAirplaneMode() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "READY"));
        assertTrue(TestWatch.idleUntil(() -> SignalHelper.getInstance(app).getCurrentMobileState().simCard));

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertTrue(SignalHelper.isAirplaneMode(app));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        assertFalse(SignalHelper.isAirplaneMode(app));
    }
}
