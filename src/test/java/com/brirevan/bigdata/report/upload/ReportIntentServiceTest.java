package com.brirevan.bigdata.report.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brirevan.i3launcher.ReportDao;
import com.brirevan.i3launcher.host.WatchHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A report command uploads the stored records: the service packs them into a file, posts it to
 * the report server and deletes what went up; the white list is pulled on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportIntentServiceTest {

    private static final Uri RECORDS = Uri.parse("content://com.brirevan.i3launcher.userbehavior/userbehavior");

    @After
    public void tearDown() {
        ReportDao.getInstance().clearAll();
        WatchHost.backend().clear();
    }

    @Test
    public void reportCommandUploadsAndDeletesTheRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        ReportDao.getInstance().clearAll();
        WatchHost.backend().answer("/", "\"ok\"");
        for (String name : new String[]{"AppIconClick", "WatchScreenOn"}) {
            ContentValues values = new ContentValues();
            values.put("functionName", name);
            values.put("trigTime", System.currentTimeMillis());
            resolver.insert(RECORDS, values);
        }

        shadowOf(app).clearStartedServices();
        resolver.getType(Uri.withAppendedPath(RECORDS, "report_data"));
        // The start-up's own services (keep-alive) may start meanwhile.
        Intent upload = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null
                    && ReportIntentService.class.getName().equals(started.getComponent().getClassName())) {
                upload = started;
            }
        }
        assertNotNull(upload);
        // The system runs the started service (the test host does, as on the watch).
        String body = WatchHost.awaitRequest("POST /");
        assertTrue(body, body.contains(".zip"));
        for (long end = System.currentTimeMillis() + 30_000; ReportDao.getInstance().getCount() != 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, ReportDao.getInstance().getCount());
        boolean pulled = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            pulled |= ReportIntentService.ACTION_PULL_WHITELIST.equals(sent.getAction());
        }
        assertTrue(pulled);
    }
}
