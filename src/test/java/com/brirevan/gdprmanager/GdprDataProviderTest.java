package com.brirevan.gdprmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.brirevan.function.api.gdprswitch.bean.DbGdprSwitch;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.GdprSwitchInitTask;
import com.brirevan.i3launcher.GdprSwitchService;
import com.brirevan.i3launcher.host.WatchHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * GDPR privacy switches: fetched from the server at start-up, changed by the IM push (switch 2521
 * turned on also tells the auto-report module), read and changed by other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprDataProviderTest {

    private static final Uri QUERY = Uri.parse("content://com.brirevan.gdprdata/query");

    private Application app;

    @After
    public void tearDown() {
        new DatabaseDao<>(app, DbGdprSwitch.class, "i3launcher.db").deleteAll();
        ReflectionHelpers.setStaticField(GdprSwitchService.class, "instance", null);
        WatchHost.backend().clear();
    }

    @Test
    public void switchesAreFetchedPushedAndShared() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        ReflectionHelpers.setStaticField(GdprSwitchService.class, "instance", null);
        WatchHost.backend().answer("/watchswitch-service/settingSwitch/watchBatchGetSetting",
                "[{\"switchId\":2521,\"status\":0},{\"switchId\":2600,\"status\":1}]");

        // the start-up task of the function-control component, in a fresh process
        new GdprSwitchInitTask(app).start();
        assertNotNull(WatchHost.awaitRequest("POST /watchswitch-service/settingSwitch/watchBatchGetSetting"));
        assertEquals(0, awaitStatus(resolver, 2521, 0));
        assertEquals(1, status(resolver, 2600));

        AtomicInteger autoReport = new AtomicInteger();
        BroadcastReceiver autoReportModule = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                autoReport.incrementAndGet();
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(autoReportModule,
                new IntentFilter("com.brirevan.auto.report.switch.change"));
        app.sendBroadcast(new Intent("com.brirevan.funmanager.im.data").putExtra("data",
                "{\"message\":{\"type\":1040,\"content\":\"{\\\"switchId\\\":2521,\\\"status\\\":1}\"}}"));
        assertEquals(1, awaitStatus(resolver, 2521, 1));
        // the switch's module hears of it once the status is stored
        for (long end = System.currentTimeMillis() + 30_000; autoReport.get() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, autoReport.get());
        LocalBroadcastManager.getInstance(app).unregisterReceiver(autoReportModule);

        ContentValues off = new ContentValues();
        off.put("status", 0);
        assertEquals(1, resolver.update(Uri.parse("content://com.brirevan.gdprdata/update"), off,
                "switchId=?", new String[]{"2600"}));
        assertEquals(0, resolver.update(QUERY, off, "switchId=?", new String[]{"2600"}));
        assertEquals(0, status(resolver, 2600));
    }

    private static int awaitStatus(ContentResolver resolver, int switchId, int expected) throws InterruptedException {
        int status = -1;
        for (long end = System.currentTimeMillis() + 30_000; status != expected && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            status = status(resolver, switchId);
        }
        return status;
    }

    private static int status(ContentResolver resolver, int switchId) {
        try (Cursor cursor = resolver.query(QUERY, null, "switchId=?", new String[]{String.valueOf(switchId)}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow("status")) : -1;
        }
    }
}
