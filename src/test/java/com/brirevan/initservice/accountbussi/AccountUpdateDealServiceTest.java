package com.brirevan.initservice.accountbussi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Applying the synced account: the account's settings reach the watch's properties and system
 * settings; an account without a card type is taken as a usable card's and reported back; an account the server no longer has clears the local one and tells the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountUpdateDealServiceTest {

    private static final String ACCOUNT = "{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,"
            + "\"dialingSwitch\":1,\"forceCallSwitch\":1,\"refuseStrangerSwitch\":1,\"timeFormat\":1,"
            + "\"temperatureMap\":{\"warn\":450,\"shutdown\":520}}";

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    @Test
    public void syncedAccountSettingsReachTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.boundWatch(ACCOUNT);
        // The account is applied on the app's threads once stored; the push to the system agent
        // comes last.
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.brirevan.systemagent.push").isEmpty()
                && !TestWatch.sent("com.brirevan.initservice.action.CHANGE_TIME_MODE").isEmpty()));

        assertEquals(1, SystemProperties.getInt("persist.sys.dialSwitch", 0));
        assertTrue(SystemProperties.getBoolean("persist.sys.autoanswer", false));
        assertTrue(SystemProperties.getBoolean("persist.sys.refusestrangercall", false));
        assertEquals(450, SystemProperties.getInt("persist.sys.bt.warn", 0));
        assertEquals(520, SystemProperties.getInt("persist.sys.bt.shutdown", 0));
        assertEquals("12", Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24));
        Intent timeMode = TestWatch.sent("com.brirevan.initservice.action.CHANGE_TIME_MODE").get(0);
        assertFalse(timeMode.getBooleanExtra("is24Hour", true));
        assertFalse(TestWatch.sent("com.brirevan.systemagent.push").isEmpty());
    }

    @Test
    public void accountWithoutACardTypeIsTakenAsAUsableCard() throws Exception {
        TestWatch.boundWatch("{\"id\":\"W779\",\"bindNumber\":\"BN001\"}");

        assertEquals("W779", TestWatch.account().getWatchId());
        assertNotEquals(1, TestWatch.account().getSimType());
        assertNotNull(WatchHost.awaitRequest("PUT /watchaccount"));
    }

    @Test
    public void accountGoneFromTheServerIsClearedAndNoticed() {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.boundWatch(ACCOUNT).answer("/watchaccount/bindnumber", "null");

        app.sendBroadcast(new Intent("com.brirevan.http.action.conf_update"));

        assertTrue(TestWatch.idleUntil(() -> TestWatch.account() == null));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(1111));
    }
}
