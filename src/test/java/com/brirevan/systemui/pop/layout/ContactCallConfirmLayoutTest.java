package com.brirevan.systemui.pop.layout;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contact call from the call log: the confirm pop names the contact, the in-call dialer shows the
 * contact and number and marks the call as going on, and its hang-up ends the call; during a call
 * the confirm pop refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCallConfirmLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DbContact mum = new DbContact();

    @Before
    public void setUp() throws Exception {
        mum.setSalutation("Mum");
        mum.setMobileNumber("13912345678");
        Home.start();
    }

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void confirmThenDialer() throws Exception {
        PopWindowManager.getInstance(app).showContactCallConfirm(mum, null, false);
        assertTrue(Screens.await(() -> Screens.window(ContactCallConfirmLayout.class) != null));
        assertTrue(Screens.text(Screens.window(ContactCallConfirmLayout.class)).contains("Mum"));

        PopWindowManager.getInstance(app).showContactDialer(mum);
        assertTrue(Screens.await(() -> Screens.window(ContactDialerLayout.class) != null));
        String dialer = Screens.text(Screens.window(ContactDialerLayout.class));
        assertTrue(dialer, dialer.contains("Mum") && dialer.contains("13912345678"));
        assertFalse(SystemProperties.getBoolean("persist.sys.call.end", true));

        // a finger on the hang-up ends the call
        Screens.tap(Screens.window(ContactDialerLayout.class).findViewById(R.id.ib_contact_hang_up));
        assertNull(Screens.window(ContactDialerLayout.class));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.brirevan.broadcast.dial.END_CALL".equals(sent.getAction())));
    }

    @Test
    public void confirmForAContactWithoutASalutation() throws Exception {
        DbContact number = new DbContact();
        number.setMobileNumber("13600001111");

        PopWindowManager.getInstance(app).showContactCallConfirm(number, null, false);

        assertTrue(Screens.await(() -> Screens.window(ContactCallConfirmLayout.class) != null));
        assertTrue(Screens.text(Screens.window(ContactCallConfirmLayout.class))
                .contains(app.getString(R.string.string_call_now, "")));
    }

    @Test
    public void confirmRefusedDuringACall() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        PopWindowManager.getInstance(app).showContactCallConfirm(mum, null, false);
        Screens.idle(java.time.Duration.ofMillis(200));

        assertNull(Screens.window(ContactCallConfirmLayout.class));
        assertEquals(app.getString(AppResources14.StringRes.call_state_error), ShadowToast.getTextOfLatestToast());
    }
}
