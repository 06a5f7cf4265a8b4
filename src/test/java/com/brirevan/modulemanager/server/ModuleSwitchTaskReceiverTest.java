package com.brirevan.modulemanager.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;

import com.brirevan.http.bigdata.provider.HttpBigdataProvider;
import com.brirevan.i3launcher.LauncherApplication;
import com.brirevan.i3launcher.ModuleSwitchConfig;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.modulemanager.provider.ModuleDataProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * Server module switches: a config update makes the watch fetch its switches; other apps read
 * one module through the provider, by id after a 7-character prefix or as the one argument; the
 * switches are stored, and the next start reads them before it syncs; the IPC log switch (91)
 * sets the IPC log property.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleSwitchTaskReceiverTest {

    private static final Uri QUERY = Uri.parse("content://com.brirevan.moduledata/query");

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(ModuleSwitchConfig.class, "defaultConfig", null);
        WatchHost.backend().clear();
    }

    @Test
    public void configUpdateFetchesTheSwitchesOtherAppsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the bound watch's id, as the account sync sets it
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        WatchHost.backend().answer("/server/moduleswitchSimplify", "[{\"sid\":1,\"mo\":2453,\"di\":1},"
                + "{\"sid\":2,\"mo\":105,\"di\":0,\"ex\":\"on\"},{\"sid\":3,\"mo\":3063,\"di\":2}]");

        app.sendBroadcast(new Intent("com.brirevan.http.action.conf_update"));
        assertNotNull(WatchHost.awaitRequest("POST /server/moduleswitchSimplify"));
        ContentResolver resolver = app.getContentResolver();
        Cursor cursor = null;
        for (int i = 0; i < 100 && cursor == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            cursor = resolver.query(QUERY, null, "module=105", null, null);
        }
        assertNotNull(cursor);
        cursor.moveToFirst();
        assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("display")));
        assertEquals("on", cursor.getString(cursor.getColumnIndexOrThrow("extra")));
        cursor.close();

        try (Cursor byArg = resolver.query(QUERY, null, "module=?", new String[]{"2453"}, null)) {
            byArg.moveToFirst();
            assertEquals(1, byArg.getInt(byArg.getColumnIndexOrThrow("display")));
        }
        assertNull(resolver.query(QUERY, null, "module=999", null, null));
        assertNull(resolver.query(QUERY, null, "short", null, null));
        // display 0 and 2 count as on, 1 (hidden) as off
        assertTrue(PolicyHelper.isEnabled(app, 105, false));
        assertTrue(PolicyHelper.isEnabled(app, 3063, false));
        assertFalse(PolicyHelper.isEnabled(app, 2453, true));
    }

    @Test
    public void switchesFromTheServerAreStoredAndReadAfterARestartBeforeAnySync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        WatchHost.backend().answer("/server/moduleswitchSimplify",
                "[{\"sid\":7,\"mo\":3898,\"di\":1,\"ex\":\"{\\\"z\\\":3}\"}]");
        app.sendBroadcast(new Intent("com.brirevan.http.action.conf_update"));
        assertTrue(TestWatch.idleUntil(
                () -> !TestWatch.sent("com.brirevan.launcher.moduleswitch.INIT_ACTION").isEmpty()));
        // the sync keeps what it got in the watch's switch database
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("switch.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT display, extra FROM module_switch WHERE module = ?", new String[]{"3898"})) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
            assertEquals("{\"z\":3}", row.getString(1));
        }

        // the next start: a new process's switch config and module-data provider, no sync yet
        ReflectionHelpers.setStaticField(ModuleSwitchConfig.class, "defaultConfig", null);
        Robolectric.setupContentProvider(ModuleDataProvider.class, ModuleDataProvider.AUTHORITY);
        try (Cursor cursor = app.getContentResolver().query(QUERY, null, "module=3898", null, null)) {
            assertNotNull(cursor);
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("display")));
            assertEquals("{\"z\":3}", cursor.getString(cursor.getColumnIndexOrThrow("extra")));
        }
        assertFalse(PolicyHelper.isEnabled(app, 3898, true));
        assertEquals(1, TestWatch.requests(WatchHost.backend(), "POST /server/moduleswitchSimplify"));
    }

    /** What a white-listed app asks the HTTP big-data provider: is switch 3501 open. */
    private static String bigdataSwitchOpen(ContentProviderClient bigdata) throws Exception {
        try (Cursor cursor = bigdata.query(Uri.parse("content://" + HttpBigdataProvider.AUTHORITY + "/query"),
                null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void switchesAsTheyArriveMeanWhatTheStartReadsFromTheStoredValue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        ContentProviderClient bigdata = app.getContentResolver()
                .acquireContentProviderClient(HttpBigdataProvider.AUTHORITY);
        Method startRefresh = LauncherApplication.class.getDeclaredMethod("refreshBigdataSwitch");
        startRefresh.setAccessible(true);
        // display 0 is open, 1 closed: 3501 big-data of white-listed apps, 217 system update,
        // 77 CPU monitor
        for (int display : new int[]{0, 1}) {
            boolean open = display == 0;
            WatchHost.backend().answer("/server/moduleswitchSimplify", "[{\"sid\":1,\"mo\":3501,\"di\":" + display
                    + "},{\"sid\":2,\"mo\":217,\"di\":" + display + "},{\"sid\":3,\"mo\":77,\"di\":" + display + "}]");
            int synced = TestWatch.sent("com.brirevan.launcher.moduleswitch.INIT_ACTION").size();
            app.sendBroadcast(new Intent("com.brirevan.http.action.conf_update"));
            assertTrue(TestWatch.idleUntil(
                    () -> TestWatch.sent("com.brirevan.launcher.moduleswitch.INIT_ACTION").size() > synced));

            assertEquals(String.valueOf(open), bigdataSwitchOpen(bigdata));
            assertEquals(open, SystemProperties.getBoolean("persist.sys.systemupdate", !open));
            assertEquals(open, SystemProperties.getBoolean("persist.sys.cpu.monitor.status", !open));
            // the start's reading of the stored values
            assertEquals(open, PolicyHelper.isEnabled(app, 217, !open));
            assertEquals(open, PolicyHelper.isEnabled(app, 77, !open));
            startRefresh.invoke(app);
            assertEquals(String.valueOf(open), bigdataSwitchOpen(bigdata));
        }
        bigdata.close();
    }

    @Test
    public void theIpcLogSwitchSetsTheIpcLogProperty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        // switch 91, the IPC log, open
        WatchHost.backend().answer("/server/moduleswitchSimplify", "[{\"sid\":1,\"mo\":91,\"di\":0}]");

        app.sendBroadcast(new Intent("com.brirevan.http.action.conf_update"));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.brirevan.launcher.moduleswitch.INIT_ACTION").isEmpty()));

        assertEquals(1, SystemProperties.getInt("log.tag.ipclog", 0));
    }
}
