package com.brirevan.initservice.receiver;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bound watch's account sync after a migration in: the watch authenticates, then fills its
 * account table from the backend's account.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrateReceiverTest {

    private Object accounts;
    private String bindNumber;

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(RsaAuthManager.class, "sInstance", null);
        ReflectionHelpers.setField(accounts, "bindNumber", bindNumber);
        WatchHost.backend().clear();
    }

    @Test
    public void migrateInSyncsTheAccountIntoTheAccountTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The firmware's bind number, which the account service read when the JVM's first
        // Application started
        ShadowSystemProperties.override("ro.boot.bindnumber", "BN001");
        accounts = SingletonRegistry.get(WatchAccountService.class);
        bindNumber = ReflectionHelpers.getField(accounts, "bindNumber");
        ReflectionHelpers.setField(accounts, "bindNumber", "BN001");
        ReflectionHelpers.setStaticField(RsaAuthManager.class, "sInstance", null);
        BackendServer backend = WatchHost.backend();
        backend.answer("/darklaunching/BN001", "\"0\"");
        backend.answer("/smartwatch/rsa/v2", "{\"publicKey\":\"K1\",\"oldPublicKey\":\"PK\",\"status\":0}");
        backend.answer("/smartwatch/rsa/getToken", "{\"token\":\"T1\"}");
        backend.answer("/watchaccount/bindnumber", "{\"id\":\"W777\",\"bindNumber\":\"BN001\","
                + "\"name\":\"Xiaoming\",\"cardType\":1}");

        app.sendBroadcast(new Intent("com.brirevan.migration.action.MIGRATE_DONE")
                .putExtra("migrate_type", 1));

        WatchHost.awaitRequest("POST /watchaccount/bindnumber");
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
        assertEquals("Xiaoming", name);
    }
}
