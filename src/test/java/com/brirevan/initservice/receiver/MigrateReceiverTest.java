package com.brirevan.initservice.receiver;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.initservice.event.InitServiceEvent;
import com.brirevan.server.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The migration app's result. Migrated in: the bound watch's account sync, where the watch
 * authenticates, then fills its account table from the backend's account. Migrated out (without a
 * factory reset): the other apps' data is cleared (system apps only when the reset config lists
 * them, so the launcher keeps its own), then the launcher asks for the unbind reboot and the reset
 * no longer counts as undone.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrateReceiverTest {

    private Object accounts;
    private String bindNumber;
    private final List<InitServiceEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(InitServiceEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (accounts != null) {
            ReflectionHelpers.setStaticField(RsaAuthManager.class, "sInstance", null);
            ReflectionHelpers.setField(accounts, "bindNumber", bindNumber);
        }
        WatchHost.backend().clear();
        TestWatch.clearSwitches();
    }

    @Test
    public void migrateOutClearsTheOtherAppsAndAsksForTheUnbindReboot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.install("com.example.game", "com.example.game.Main");
        EventBus.getDefault().register(this);

        app.sendBroadcast(new Intent("com.brirevan.migration.action.MIGRATE_DONE")
                .putExtra("migrate_type", 0).putExtra("system_reset", 0));

        assertTrue(TestWatch.idleUntil(() -> events.stream()
                .anyMatch(e -> e.getAction() == 7 && e.getType() == 1), 30000));
        assertFalse(MigrateSystem.lastRestUnDone());
        assertEquals(Collections.singletonList("com.example.game"),
                ((ShadowApplicationPackageManager) Shadow.extract(app.getPackageManager()))
                        .getClearedApplicationUserDataPackages());
    }

    @Test
    public void migrateOutWithAResetConfigListingOnlyPropertiesStillClearsTheOtherApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the server's reset config (module 2755) names no clearable system apps
        TestWatch.moduleSwitch(2755, true, "{\"properties\":[\"persist.sys.passwordlock\"]}");
        Jobs.install("com.example.game", "com.example.game.Main");
        EventBus.getDefault().register(this);

        app.sendBroadcast(new Intent("com.brirevan.migration.action.MIGRATE_DONE")
                .putExtra("migrate_type", 0).putExtra("system_reset", 0));

        assertTrue(TestWatch.idleUntil(() -> events.stream()
                .anyMatch(e -> e.getAction() == 7 && e.getType() == 1), 30000));
        assertEquals(Collections.singletonList("com.example.game"),
                ((ShadowApplicationPackageManager) Shadow.extract(app.getPackageManager()))
                        .getClearedApplicationUserDataPackages());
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
        for (long end = System.currentTimeMillis() + 30_000; name == null && System.currentTimeMillis() < end; ) {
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
