package com.brirevan.funmanager.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.brirevan.function.api.funmanager.bean.DbFunSwitch;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.host.WatchHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Parent-controlled function switches: the watch syncs them from the server, the IM push changes
 * one (and the watch acknowledges it), other apps read them and report a linked switch.
 */
@RunWith(RobolectricTestRunner.class)
public class FunDataProviderTest {

    private static final Uri SWITCHES = Uri.parse("content://com.brirevan.fundata/FunSwitch");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        new DatabaseDao<>(app, DbFunSwitch.class, "i3launcher.db").deleteAll();
        WatchHost.backend().clear();
    }

    @Test
    public void switchesAreSyncedPushedAndShared() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        WatchHost.backend().answer("/application/sync/all", "{\"watchSwitches\":["
                + "{\"switchId\":2700,\"switchName\":\"Camera\",\"switchStatus\":0,\"appPackage\":\"com.brirevan.camera\"},"
                + "{\"switchId\":2701,\"switchName\":\"Music\",\"switchStatus\":1,\"appPackage\":\"com.brirevan.music\"}]}");

        SingletonRegistry.get(FunSwitchManager.class).syncAllFunSwitches();
        assertNotNull(WatchHost.awaitRequest("POST /application/sync/all"));
        assertEquals(0, awaitStatus(resolver, "com.brirevan.camera", 0));
        assertEquals(1, awaitStatus(resolver, "com.brirevan.music", 1));

        app.sendBroadcast(new Intent("com.brirevan.funmanager.im.data").putExtra("data",
                "{\"message\":{\"type\":350,\"content\":\"{\\\"switchId\\\":2700,"
                        + "\\\"appPackage\\\":\\\"com.brirevan.camera\\\",\\\"switchStatus\\\":1}\"}}"));
        assertEquals(1, awaitStatus(resolver, "com.brirevan.camera", 1));
        assertTrue(WatchHost.awaitRequest("POST /watchswitch/callback").contains("com.brirevan.camera"));

        ContentValues linked = new ContentValues();
        linked.put("switchId", 2742);
        linked.put("switchValue", 1);
        resolver.update(Uri.parse("content://com.brirevan.fundata/FunCallback"), linked, null, null);
        String body = WatchHost.awaitRequest("POST /watchswitch/updateLinkSwitchStatus");
        assertTrue(body, body.contains("\"switchId\":2742") && body.contains("\"switchStatus\":1"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void linkedSwitchWithoutItsValueIsRefused() {
        ContentValues values = new ContentValues();
        values.put("switchId", 2742);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(Uri.parse("content://com.brirevan.fundata/FunCallback"), values, null, null);
    }

    private static int awaitStatus(ContentResolver resolver, String app, int expected) throws InterruptedException {
        int status = -1;
        for (int i = 0; i < 200 && status != expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            try (Cursor cursor = resolver.query(SWITCHES, null, "appPackage=?", new String[]{app}, null)) {
                status = cursor != null && cursor.moveToFirst()
                        ? cursor.getInt(cursor.getColumnIndexOrThrow("switchStatus")) : -1;
            }
        }
        return status;
    }
}
