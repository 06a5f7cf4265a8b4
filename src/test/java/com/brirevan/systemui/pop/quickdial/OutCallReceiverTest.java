package com.brirevan.systemui.pop.quickdial;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.FeatureSwitch3;
import com.brirevan.systemui.Screens;

import java.util.ConcurrentModificationException;
import java.util.List;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Emergency-call report: dialling the 110 number with its switch on asks the data center to seek
 * help (alarm type 200); another number asks for nothing; the "close refuse strangers" action only
 * asks it to close the switch.
 */
@RunWith(RobolectricTestRunner.class)
public class OutCallReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dialling110ReportsToTheDataCenter() throws Exception {
        ShadowSystemProperties.override("ro.product.innermodel", "I32");
        ShadowSystemProperties.override("persist.sys.dial110status", "true");
        ReflectionHelpers.setStaticField(FeatureSwitch3.class, "loaded", false);

        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "13800000000"));
        Screens.idle(java.time.Duration.ofSeconds(1));
        assertNull(seekHelp());

        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "110"));
        assertTrue(Screens.await(() -> seekHelp() != null));
        Intent seekHelp = seekHelp();
        assertEquals("com.brirevan.location.action.CALL_SEEK_HELP", seekHelp.getAction());
        assertEquals("com.brirevan.datacenter", seekHelp.getPackage());
        assertEquals(200, seekHelp.getIntExtra(OutCallReceiver.ALARM_TYPE, -1));
        assertFalse(seekHelp.getBooleanExtra("just_close_switch", true));
    }

    @Test
    public void closeRefuseStrangersOnlyClosesTheSwitch() throws Exception {
        app.sendBroadcast(new Intent("com.brirevan.close.refuse.switch"));

        assertTrue(Screens.await(() -> seekHelp() != null));
        assertTrue(seekHelp().getBooleanExtra("just_close_switch", false));
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(FeatureSwitch3.class, "loaded", false);
    }

    private Intent seekHelp() {
        List<Intent> services;
        try {
            services = shadowOf(app).getAllStartedServices();
        } catch (ConcurrentModificationException e) {
            return null; // the receiver's worker thread started a service meanwhile: look again
        }
        for (Intent started : services) {
            if ("com.brirevan.location.action.CALL_SEEK_HELP".equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }
}
