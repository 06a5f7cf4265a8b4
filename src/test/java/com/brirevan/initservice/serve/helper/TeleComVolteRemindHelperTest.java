package com.brirevan.initservice.serve.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.service.classmode.ClassModeServiceImplTest;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * VoLTE reminder: a China Telecom card whose VoLTE the modem reports as not working opens the
 * reminder screen 30 s after the card is loaded, and a new card is told to the parent's phone;
 * in class the reminder waits for the class to end.
 */
@RunWith(RobolectricTestRunner.class)
public class TeleComVolteRemindHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The helpers are process singletons holding their Application: this test's builds its own. */
    private static void forgetHelpers() {
        ReflectionHelpers.<AtomicReference<?>>getStaticField(SignalHelper.class, "INSTANCE").set(null);
        ReflectionHelpers.<AtomicReference<?>>getStaticField(TeleComVolteRemindHelper.class, "INSTANCE").set(null);
        ReflectionHelpers.<AtomicReference<?>>getStaticField(ScreenHelper.class, "INSTANCE").set(null);
    }

    @Before
    public void setUp() {
        forgetHelpers();
    }

    @After
    public void tearDown() {
        TestWatch.realTimers();
        TestWatch.unbind();
        forgetHelpers();
    }

    /** The modem loads a SIM of OPERATOR; the status bar's signal helper hears it. */
    private void simLoaded(String operator, String volte) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator(operator);
        shadowOf(telephony).setSimSerialNumber("89860311000000000001");
        ShadowSystemProperties.override("gsm.ct.volte", volte);
        SignalHelper.getInstance(app);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
        TestWatch.settle();
    }

    private static String toPhone(int type) {
        for (String request : WatchHost.backend().getRequests()) {
            if (request.startsWith("POST /push/watchtomobile ") && request.contains("\"type\":" + type)) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void telecomCardWithoutVolteOpensTheReminderAndTellsThePhone() throws Exception {
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        TestWatch.fastTimers();

        simLoaded("46011", "1");
        assertNull(shadowOf(app).getNextStartedActivity());
        TestWatch.advance(30);

        Intent reminder = shadowOf(app).getNextStartedActivity();
        assertNotNull(reminder);
        assertEquals("com.brirevan.volte.VolteReminderActivity", reminder.getAction());
        assertTrue(reminder.getBooleanExtra(TeleComVolteRemindHelper.IS_FIRST_TIME, false));
        assertTrue(TestWatch.idleUntil(() -> toPhone(10000) != null));
    }

    @Test
    public void inClassTheReminderWaitsForTheClassToEnd() throws Exception {
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        ClassModeServiceImplTest.pushClasses(backend, ClassModeServiceImplTest.classes(1));
        assertTrue(TestWatch.idleUntil(() -> ScreenHelper.getInstance(app).getClassModeStatus()));
        TestWatch.fastTimers();

        simLoaded("46011", "1");
        TestWatch.advance(30);
        assertNull(shadowOf(app).getNextStartedActivity());

        ClassModeServiceImplTest.pushClasses(backend, ClassModeServiceImplTest.classes(0));
        // The class's end reaches the reminder through the watch data's observer, then 30 s more.
        assertTrue(TestWatch.idleUntil(() -> {
            TestWatch.advance(30);
            return shadowOf(app).peekNextStartedActivity() != null;
        }));
        Intent reminder = shadowOf(app).getNextStartedActivity();
        assertNotNull(reminder);
        assertEquals("com.brirevan.volte.VolteReminderActivity", reminder.getAction());
    }

    @Test
    public void otherCarriersAndWorkingVolteAreNotReminded() throws Exception {
        TestWatch.fastTimers();

        simLoaded("46000", "1");
        TestWatch.advance(30);
        simLoaded("46011", "3");
        TestWatch.advance(30);

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
