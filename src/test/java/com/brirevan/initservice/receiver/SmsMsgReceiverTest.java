package com.brirevan.initservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.telephony.SmsManager;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The radio's report on the SIM-change text the watch sent to the SMS centre (SMS_SENT, as the
 * SIM service asked for it): a sent text is told to the server; a failed one forgets the card so
 * that it is confirmed again. The receiver is not exported: another app's report, however sent,
 * does not reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsMsgReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    /** The radio's report with RESULT on the confirmation text sent to 1065000. */
    private void report(int result) {
        Intent sent = new Intent("com.brirevan.initservice.action.SMS_SENT").putExtra("type", 1)
                .putExtra("upNumber", "1065000").putExtra("smsContent", "IMSI:460001234567890");
        app.sendOrderedBroadcast(sent, null, null, null, result, null, null);
        TestWatch.settle();
    }

    @Test
    public void sentConfirmationIsReportedToTheServer() throws Exception {
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

        report(Activity.RESULT_OK);

        String success = WatchHost.awaitRequest("POST /smscenter/sendSuccess");
        assertNotNull(success);
        assertTrue(success, success.contains("1065000") && success.contains("BN001")
                && success.contains("IMSI:460001234567890"));
    }

    @Test
    public void failedConfirmationForgetsTheCard() {
        SharedManager.getInstance(app).saveString("loaclCcid", "89860012345678901234#460001234567890");

        report(SmsManager.RESULT_ERROR_NO_SERVICE);

        assertEquals("", SharedManager.getInstance(app).getString("loaclCcid", null));
        assertEquals(0, TestWatch.requests(WatchHost.backend(), "POST /smscenter/sendSuccess"));
    }

    @Test
    public void anotherAppsReportReachesNoReceiverInAnyOverload() throws Exception {
        SharedManager.getInstance(app).saveString("loaclCcid", "89860012345678901234#460001234567890");
        Jobs.install("com.example.forger", "com.example.forger.Main");
        Context forger = app.createPackageContext("com.example.forger", 0);
        String sent = "com.brirevan.initservice.action.SMS_SENT";

        forger.sendBroadcast(new Intent(sent));
        forger.sendBroadcast(new Intent(sent), null);
        forger.sendOrderedBroadcast(new Intent(sent), null);
        forger.sendBroadcastAsUser(new Intent(sent), Process.myUserHandle());
        forger.sendBroadcast(new Intent(sent), null, (Bundle) null);
        forger.sendOrderedBroadcast(new Intent(sent), null, null, null, 0, null, null);
        forger.sendOrderedBroadcastAsUser(new Intent(sent), Process.myUserHandle(), null, null, null, 0, null, null);
        forger.sendStickyBroadcast(new Intent(sent));
        TestWatch.settle();

        assertEquals("89860012345678901234#460001234567890", SharedManager.getInstance(app).getString("loaclCcid", null));
    }
}
