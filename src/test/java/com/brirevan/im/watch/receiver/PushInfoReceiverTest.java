package com.brirevan.im.watch.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.brirevan.im.ImTestHost;
import com.brirevan.im.watch.IMWatch;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Offline-message sync after login: the login status (6) that the IM client broadcasts makes the
 * receiver send the sync triggers; the gateway then pushes what it holds for the watch's alias and
 * its IM account. The pass-through message (type 20) reaches its app as
 * com.brirevan.push.THIRD_MESSAGE, the account message the app subscribed to its type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushInfoReceiverTest {

    private static final String THIRD_MESSAGE = "com.brirevan.push.THIRD_MESSAGE";

    private Application app;

    @BeforeClass
    public static void gateway() throws Exception {
        ImTestHost.useGateway();
    }

    @AfterClass
    public static void noGateway() {
        ImTestHost.leaveGateway();
    }

    @Before
    public void setUp() throws Exception {
        app = ImTestHost.watch();
    }

    @After
    public void tearDown() throws Exception {
        ImTestHost.release();
    }

    @Test
    public void loginSyncsThePendingPushToItsApp() throws Exception {
        ImTestHost.initIm(app);
        IMWatch.getInstance(app).setAliasAndTag(ImTestHost.ALIAS, "");

        assertTrue(ImTestHost.runUntil(() -> !ImTestHost.broadcasts(THIRD_MESSAGE).isEmpty()));
        List<Intent> delivered = ImTestHost.broadcasts(THIRD_MESSAGE);
        assertEquals("com.example.pass", delivered.get(0).getPackage());
        assertEquals("hello from the gateway", delivered.get(0).getStringExtra("message"));
    }

    @Test
    public void loginSyncsTheAccountPushToTheAppSubscribedToItsType() throws Exception {
        ImTestHost.packageBroadcasts();
        ImTestHost.installSubscriber("com.example.sub", "[9001]");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sub")));
        ImTestHost.initIm(app);
        IMWatch.getInstance(app).setAliasAndTag(ImTestHost.ALIAS, "");
        IMWatch.getInstance(app).setAccountOnline("1001", "business-token");

        assertTrue(ImTestHost.runUntil(() -> !ImTestHost.broadcasts("com.example.sub.im.data").isEmpty()));
        String data = ImTestHost.broadcasts("com.example.sub.im.data").get(0).getStringExtra("data");
        assertTrue(data.contains("hello from an account"));
        AppInstallerReceiver.getInstalledApps().remove("com.example.sub");
    }
}
