package com.brirevan.initservice.service;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first account sync of a bound watch: the init service authenticates the device with the
 * backend, then fills the account table from the backend's account.
 */
@RunWith(RobolectricTestRunner.class)
public class InitAppInfoServiceTest {

    private String bindNumber;

    @After
    public void tearDown() {
        WatchHost.backend().clear();
        ReflectionHelpers.setField(SingletonRegistry.get(WatchAccountService.class), "bindNumber", bindNumber);
    }

    @Test
    public void accountSyncFillsTheAccountTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The firmware's bind number, which the account service read when the JVM's first
        // Application started
        ShadowSystemProperties.override("ro.boot.bindnumber", "BN001");
        Object accounts = SingletonRegistry.get(WatchAccountService.class);
        bindNumber = ReflectionHelpers.getField(accounts, "bindNumber");
        ReflectionHelpers.setField(accounts, "bindNumber", "BN001");
        ShadowSystemProperties.override("persist.sys.cta.permission", "true");
        BackendServer backend = WatchHost.backend();
        backend.answer("/darklaunching/BN001", "\"0\"");
        backend.answer("/smartwatch/rsa/v2", "{\"publicKey\":\"\",\"oldPublicKey\":\"PK\",\"encSwitch\":\"1\",\"status\":0}");
        backend.answer("/watchaccount/bindnumber", "{\"id\":\"W777\",\"bindNumber\":\"BN001\","
                + "\"name\":\"Xiaoming\",\"cardType\":1}");

        Robolectric.buildService(InitAppInfoService.class, new Intent()).create().startCommand(0, 1);

        assertNotNull(WatchHost.awaitRequest("POST /watchaccount/bindnumber"));
        Uri item = Uri.parse("content://com.brirevan.initservice.watchaccount/item");
        String name = null;
        for (int i = 0; i < 100 && name == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor cursor = app.getContentResolver().query(item, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                }
            }
            Thread.sleep(50);
        }
        assertTrue("account row " + name, "Xiaoming".equals(name));
    }
}
