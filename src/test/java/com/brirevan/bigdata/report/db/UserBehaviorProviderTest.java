package com.brirevan.bigdata.report.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.brirevan.i3launcher.BigDataFilterTask;
import com.brirevan.i3launcher.CollectConfigManager;
import com.brirevan.i3launcher.ReportDao;
import com.brirevan.i3launcher.host.WatchHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Apps hand their behaviour records to the big-data provider: records with a function name are
 * stored, the rest dropped; a delete without selection clears the store. The server's white list
 * decides which other records are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBehaviorProviderTest {

    static final Uri RECORDS = Uri.parse("content://com.brirevan.i3launcher.userbehavior/userbehavior");

    @After
    public void tearDown() {
        ReportDao.getInstance().clearAll();
        ReflectionHelpers.setStaticField(CollectConfigManager.class, "config", null);
        WatchHost.backend().clear();
    }

    @Test
    public void recordsWithAFunctionNameAreStored() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ReportDao.getInstance().clearAll();

        assertEquals("1", resolver.insert(RECORDS, record("AppIconClick")).getLastPathSegment());
        assertEquals("0", resolver.insert(RECORDS, new ContentValues()).getLastPathSegment());
        assertEquals(2, resolver.bulkInsert(RECORDS, new ContentValues[]{
                record("WatchScreenOn"), new ContentValues(), record("AppIconClick")}));
        assertEquals(3, ReportDao.getInstance().getCount());

        assertEquals(0, resolver.delete(RECORDS, "functionName=?", new String[]{"AppIconClick"}));
        assertEquals(1, resolver.delete(RECORDS, null, null));
        assertEquals(0, ReportDao.getInstance().getCount());
    }

    @Test
    public void thePulledWhiteListDecidesWhichRecordsAreKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        String whiteList = "/watch-func/func/getAllFuncWhiteV2/" + BigDataFilterTask.getLastPullVersion(app);
        WatchHost.backend().answer(whiteList,
                "{\"version\":\"7\",\"funcs\":[{\"functionName\":\"launcher_open\",\"dataCollectLevel\":\"A\"},"
                        + "{\"functionName\":\"launcher_share\",\"dataCollectLevel\":\"C\"}]}");
        assertEquals("0", resolver.insert(RECORDS, record("launcher_open")).getLastPathSegment());

        // the upload service asks for the white list
        app.sendBroadcast(new Intent("com.brirevan.bigData.action.pull.whitelist"));
        assertNotNull(WatchHost.awaitRequest("GET " + whiteList));
        for (long end = System.currentTimeMillis() + 30_000; CollectConfigManager.getConfig().filterConfig.getFilterHandler() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }

        assertEquals("1", resolver.insert(RECORDS, record("launcher_open")).getLastPathSegment());
        assertEquals("1", resolver.insert(RECORDS, record("launcher_share")).getLastPathSegment());
        assertEquals("0", resolver.insert(RECORDS, record("launcher_other")).getLastPathSegment());
        assertEquals("7", BigDataFilterTask.getLastPullVersion(app));
    }

    static ContentValues record(String functionName) {
        ContentValues values = new ContentValues();
        values.put("functionName", functionName);
        values.put("packageName", "com.brirevan.i3launcher");
        values.put("trigTime", System.currentTimeMillis());
        return values;
    }
}
