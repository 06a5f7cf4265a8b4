package com.brirevan.initservice.serve.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SIM change: a bound watch that syncs its account with a card the server doesn't know asks for
 * the SMS centre's number and reports the new card (insertSms).
 */
@RunWith(RobolectricTestRunner.class)
public class SimServiceImplTest {

    private static final String IMSI = "460001234567890";
    private static final String ICCID = "89860012345678901234";

    @Before
    @After
    public void checkCardAgain() {
        // The check runs once a process.
        SimServiceImpl.setCheckSimCompleted(false);
    }

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    @Test
    public void newCardIsReportedToTheServer() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(IMSI);
        shadowOf(telephony).setSimSerialNumber(ICCID);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        BackendServer backend = WatchHost.backend();
        backend.answer("/smscenter/upphone", "{\"upNumbers\":[\"1065000\"],\"smsIdentify\":\"\"}");
        // The watch was bound before: the check reads the stored bind state, which the sync
        // writes only after it starts the check (a first bind reports the card at the next sync).
        SystemProperties.set("persist.sys.bindstatus", "true");

        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,"
                + "\"smsIdentify\":\"460009999999999#89860000000000000000\"}");

        String upPhone = WatchHost.awaitRequest("POST /smscenter/upphone");
        assertNotNull(upPhone);
        assertTrue(upPhone, upPhone.contains(IMSI) && upPhone.contains(ICCID));
        assertNotNull(WatchHost.awaitRequest("POST /watch-func/watchNotes/insertSms"));
    }
}
