package com.brirevan.im.watch;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.AccountStore;
import com.brirevan.im.ImTestHost;
import com.brirevan.im.core.app.bean.AccountBean;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * IM client session setup: initservice hands IMWatch the IM address of the settings, the watch's
 * alias and its account; the push service connects to the gateway, registers and logs in, and the
 * account comes online with the IM id the gateway gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class IMWatchTest {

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

    private static boolean loggedIn() {
        for (Intent status : ImTestHost.broadcasts("com.brirevan.im.core.push_info_changed")) {
            if (status.getIntExtra("push_status", 0) == 6) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sessionLogsInAndBringsTheAccountOnline() throws Exception {
        ImTestHost.initIm(app);
        IMWatch.getInstance(app).setAliasAndTag(ImTestHost.ALIAS, "");
        IMWatch.getInstance(app).setAccountOnline("1001", "business-token");

        assertTrue(ImTestHost.runUntil(() -> loggedIn() && AccountStore.getAccount(app).getState() == 1));
        AccountBean account = AccountStore.getAccount(app);
        assertEquals("1001", account.getBusinessId());
        assertNotEquals(0, account.getImAccountId());
    }
}
