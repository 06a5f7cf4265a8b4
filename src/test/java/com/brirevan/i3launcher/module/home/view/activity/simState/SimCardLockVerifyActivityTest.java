package com.brirevan.i3launcher.module.home.view.activity.simState;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.telephony.ITelephony;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SimPinLockUtils;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.modem.SimModem;
import com.brirevan.systemui.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SIM verify page: after a wrong PIN it tells the attempts left, its text from the page's top;
 * on the parent's push that asks to turn the PIN lock on, its "don't turn on" button declines.
 */
@RunWith(RobolectricTestRunner.class)
public class SimCardLockVerifyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchHost.backend().clear();
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sITelephony", null);
    }

    /** The page the app started last, as the system starts it. */
    private SimCardLockVerifyActivity opened() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SimCardLockVerifyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SimCardLockVerifyActivity.class, intent).setup().get();
    }

    @Test
    public void aWrongPinPageStartsWithItsText() {
        SimModem modem = new SimModem("1234", "12345678", true);
        ShadowServiceManager.addBinderService("phone", ITelephony.class, modem.asTelephony());
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sITelephony", null);

        SimPinLockUtils.verifyPin("0000", app);
        SimCardLockVerifyActivity page = opened();

        assertFalse(page.findViewById(R.id.btn_no_open).isShown());
        ViewGroup content = (ViewGroup) page.findViewById(R.id.tv_title).getParent();
        View first = null;
        for (int i = 0; first == null; i++) {
            first = content.getChildAt(i).getVisibility() == View.VISIBLE ? content.getChildAt(i) : null;
        }
        assertEquals(0, first.getTop());
        assertFalse(Screens.text(first).isEmpty());
    }

    @Test
    public void aFingerOnDontTurnOnDeclinesTheParentsLock() throws Exception {
        WatchHost.backend();
        InputUnlockCodeActivityTest.protectPush(app);
        SimCardLockVerifyActivity page = opened();

        View noOpen = page.findViewById(R.id.btn_no_open);
        assertTrue(noOpen.isShown());
        assertEquals("[" + app.getString(R.string.string_sim_no_open) + "]", Screens.text(noOpen));
        Screens.tap(noOpen);

        assertTrue(page.isFinishing());
        String report = WatchHost.awaitRequest("POST /watch-func/watchPin/watchPinCallBack");
        assertNotNull(report);
        assertEquals(1, new JSONObject(report).getInt("watchOperate"));
    }
}
