package com.brirevan.im.core.app.bridge;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.brirevan.im.ImTestHost;
import com.brirevan.im.core.common.status.PushInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * Push revive delivery: when the app's callback is gone, the push service starts AppReviveService
 * with the push info (action ...revive.pushinfo), and it reaches the app's IM client, which tells
 * the app of the new push status.
 */
@RunWith(RobolectricTestRunner.class)
public class AppReviveServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ImTestHost.watch();
    }

    @After
    public void tearDown() throws Exception {
        ImTestHost.release();
    }

    private boolean statusBroadcast(int status) {
        for (Intent intent : ImTestHost.broadcasts("com.brirevan.im.core.push_info_changed")) {
            if (intent.getIntExtra("push_status", 0) == status) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void revivedPushInfoReachesTheImClient() throws Exception {
        // The IM client has registered its callback once it has the push service's first status.
        assertTrue(ImTestHost.runUntil(() -> !ImTestHost.broadcasts("com.brirevan.im.core.push_info_changed").isEmpty()));
        PushInfo pushInfo = new PushInfo();
        pushInfo.setRegistId(555);
        pushInfo.setRegistToken("token-555");
        pushInfo.setPushStatus(7);
        Intent revive = new Intent(AppReviveService.ACTION_PUSH_INFO)
                .addCategory(AppReviveService.PACKAGE_PREFIX)
                .setComponent(new ComponentName(app.getPackageName(), AppReviveService.class.getName()))
                .putExtra(AppReviveService.EXTRA_PUSH_INFO, pushInfo);

        app.startForegroundService(revive);

        assertTrue(ImTestHost.runUntil(() -> statusBroadcast(7)));
    }
}
