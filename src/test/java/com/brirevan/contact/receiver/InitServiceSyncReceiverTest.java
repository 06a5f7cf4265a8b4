package com.brirevan.contact.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.ContactSharedTool;
import com.brirevan.i3launcher.PermissionCheckManager;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Contact sharing: once the init service has synced the account, the server's whitelist of apps
 * that may read the contacts is fetched and granted.
 */
@RunWith(RobolectricTestRunner.class)
public class InitServiceSyncReceiverTest {

    private static final String READER = "com.example.reader";

    @After
    public void tearDown() {
        PermissionCheckManager.getInstance(RuntimeEnvironment.getApplication())
                .getBaseDataPermissionPkgs().remove(READER);
        WatchHost.backend().clear();
    }

    @Test
    public void initSuccessFetchesAndGrantsTheWhitelist() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WatchHost.backend().answer("/constant/permissionWhiteList",
                "{\"v\":\"[{\\\"pkgName\\\":\\\"" + READER + "\\\"}]\"}");

        app.sendBroadcast(new Intent("com.brirevan.initservice.action.INIT_SUCCESS"));

        assertNotNull(WatchHost.awaitRequest("GET /constant/permissionWhiteList"));
        assertTrue(TestWatch.idleUntil(() -> ContactSharedTool.getProviderPermission(app, READER, false)));
        assertTrue(PermissionCheckManager.getInstance(app).getBaseDataPermissionPkgs().contains(READER));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.brirevan.permission.PREF_CHANGE_ACTION").isEmpty()));
    }
}
