package com.brirevan.i3launcher.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.ServerTimeSync;
import com.brirevan.i3launcher.host.WatchHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Other apps read the server-corrected time from the launcher's provider: the first read starts a
 * sync with the server, after which the time follows the server's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTimeProviderTest {

    private static final Uri TIME = Uri.parse("content://com.brirevan.i3launcher.provider.servertimeprovider/current_time_millis");

    @Before
    @After
    public void notSynced() {
        ReflectionHelpers.setStaticField(ServerTimeSync.class, "synced", false);
        ReflectionHelpers.setStaticField(ServerTimeSync.class, "syncing", false);
        ReflectionHelpers.setStaticField(ServerTimeSync.class, "lastSyncTime", 0L);
        ReflectionHelpers.setStaticField(ServerTimeSync.class, "timeService", null);
        ReflectionHelpers.setStaticField(ServerTimeSync.class, "serverDate", null);
        WatchHost.backend().clear();
    }

    private long read() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(TIME, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getLong(cursor.getColumnIndex("timestamp"));
        }
    }

    @Test
    public void timeFollowsTheServerAfterTheFirstRead() throws Exception {
        WatchHost.backend().answer("/system/time", "\"1700000000000\"");

        long first = read();
        assertTrue(Math.abs(first - System.currentTimeMillis()) < 60_000);
        assertNotNull(WatchHost.awaitRequest("GET /system/time"));

        assertTrue(Jobs.idleUntil(() -> read() < 1_700_000_600_000L));
        assertEquals(1_700_000_000_000L, read(), 60_000);
    }

    @Test
    public void aDueResyncKeepsTheServersTimeUntilTheServerAnswers() throws Exception {
        WatchHost.backend().answer("/system/time", "\"1700000000000\"");
        read();
        assertTrue(Jobs.idleUntil(() -> read() < 1_700_000_600_000L));

        // Thirteen hours after that sync, the next read asks the server again.
        ReflectionHelpers.setStaticField(ServerTimeSync.class, "lastSyncTime", System.currentTimeMillis() - 13L * 60 * 60 * 1000);

        assertEquals(1_700_000_000_000L, read(), 60_000);
    }

    @Test
    public void anUnknownPathAnswersNothing() {
        assertNull(RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.brirevan.i3launcher.provider.servertimeprovider/other"), null, null, null, null));
    }
}
